/*
 * Wraps a completion listener so it runs on the given executor for every outcome: success, failure
 * or cancel.
 */
package app.tasks;

import java.util.concurrent.Executor;

/** Calls a completion listener whatever the outcome. */
public final class CompleteListenerWrapper extends ListenerWrapper {
  public CompleteListenerWrapper(Executor executor, CompleteListener listener) {
    super(executor, listener);
  }

  @Override
  public final boolean accepts(Task task) {
    // Since every task is accepted, only a stop before the executor runs it can skip the call.
    return true;
  }

  @Override
  public final void call(Object listener, Task task) {
    ((CompleteListener) listener).onComplete(task);
  }
}
