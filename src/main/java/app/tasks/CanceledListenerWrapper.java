/*
 * Wraps a cancel listener so that its onCanceled runs on the given executor only for a canceled
 * task.
 */
package app.tasks;

import java.util.concurrent.Executor;

/** Calls a cancel listener when the task was canceled. */
public final class CanceledListenerWrapper extends ListenerWrapper {
  public CanceledListenerWrapper(Executor executor, CanceledListener listener) {
    super(executor, listener);
  }

  @Override
  public final boolean accepts(Task task) {
    return task.isCanceled();
  }

  /**
   * The task itself is not passed on; the listener gets no arguments.
   */
  @Override
  public final void call(Object listener, Task task) {
    ((CanceledListener) listener).onCanceled();
  }
}
