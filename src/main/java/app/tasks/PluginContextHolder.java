/*
 * Chains a continuation to a task: on completion it runs the continuation on the given executor,
 * and the returned value or thrown exception completes the next task.
 */
package app.tasks;

import java.util.concurrent.Executor;

/** Runs a continuation on its executor and completes the next task with what it returns. */
public final class PluginContextHolder implements LensFacing {
  public final Executor executor;
  public final ErrorStrings continuation;
  public final TaskImpl next;

  public PluginContextHolder(Executor executor, ErrorStrings continuation, TaskImpl next) {
    this.executor = executor;
    this.continuation = continuation;
    this.next = next;
  }

  @Override
  public final void onComplete(final Task task) {
    executor.execute(() -> {
      // A canceled task cancels the next one without running the continuation.
      if (task.isCanceled()) {
        next.cancel();
        return;
      }
      try {
        next.setResult(continuation.then(task));
      } catch (ApiAvailability e) {
        // An ApiAvailability is unwrapped, so the next task fails with its cause when that cause
        // is an Exception, and with the wrapper otherwise.
        next.setException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
      } catch (Exception e) {
        next.setException(e);
      }
    });
  }

  @Override
  public final void onStop() {}
}
