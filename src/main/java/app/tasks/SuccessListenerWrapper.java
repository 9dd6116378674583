/*
 * Wraps a success listener so it receives the task's result on the given executor, and only when
 * the task succeeded.
 */
package app.tasks;

import java.util.concurrent.Executor;

/** Calls a success listener when the task succeeded. */
public final class SuccessListenerWrapper extends ListenerWrapper {
  public SuccessListenerWrapper(Executor executor, PermissionHelper listener) {
    super(executor, listener);
  }

  @Override
  public final boolean accepts(Task task) {
    return task.isSuccessful();
  }

  @Override
  public final void call(Object listener, Task task) {
    ((PermissionHelper) listener).onSuccess(task.getResult());
  }
}
