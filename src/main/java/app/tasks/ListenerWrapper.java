package app.tasks;

import java.util.concurrent.Executor;

/**
 * A listener in a task's queue: when the task completes in a way the listener takes, it is called
 * on its executor, unless it was stopped first.
 */
public abstract class ListenerWrapper implements LensFacing {
  public final Executor executor;
  public final Object lock = new Object();
  public Object listener;

  public ListenerWrapper(Executor executor, Object listener) {
    this.executor = executor;
    this.listener = listener;
  }

  /** Whether the listener takes this outcome. */
  public abstract boolean accepts(Task task);

  public abstract void call(Object listener, Task task);

  @Override
  public final void onComplete(final Task task) {
    if (!accepts(task)) {
      return;
    }
    synchronized (lock) {
      if (listener == null) {
        return;
      }
    }
    executor.execute(() -> {
      synchronized (lock) {
        if (listener != null) {
          call(listener, task);
        }
      }
    });
  }

  @Override
  public final void onStop() {
    synchronized (lock) {
      listener = null;
    }
  }
}
