package app.tasks;

import java.util.concurrent.Executor;

/** Calls a failure listener when the task failed (not when it was canceled). */
public final class FailureListenerWrapper extends ListenerWrapper {
  public FailureListenerWrapper(Executor executor, FailureListener listener) {
    super(executor, listener);
  }

  @Override
  public final boolean accepts(Task task) {
    return !task.isSuccessful() && !task.isCanceled();
  }

  @Override
  public final void call(Object listener, Task task) {
    ((FailureListener) listener).onFailure(task.getException());
  }
}
