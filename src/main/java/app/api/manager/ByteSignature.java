/*
 * Completion listener that, once a task finishes, by success, failure or cancellation, removes its
 * task completion source from the collection that PendingGoogleResults.getClients returns for the
 * given results object, so finished calls stop being tracked.
 */
package app.api.manager;

import app.tasks.CompleteListener;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

/** Stops tracking a task source once its task completes. */
public final class ByteSignature implements CompleteListener {
  public final PendingGoogleResults results;
  public final TaskCompletionSource source;

  public ByteSignature(PendingGoogleResults results, TaskCompletionSource source) {
    this.results = results;
    this.source = source;
  }

  @Override
  public final void onComplete(Task task) {
    PendingGoogleResults.getClients(results).remove(source);
  }
}
