package app.tasks;

import java.util.concurrent.Executor;

/** Runs a cancel listener on its executor when the task was canceled. */
public final class CanceledListenerWrapper implements LensFacing {
  public final Executor executor;
  public final Object lock = new Object();
  public CanceledListener listener;

  public CanceledListenerWrapper(Executor executor, CanceledListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onComplete(Task task) {
    if (!task.isCanceled()) {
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
          listener.onCanceled();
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
