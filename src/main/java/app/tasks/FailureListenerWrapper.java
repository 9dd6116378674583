package app.tasks;

import java.util.concurrent.Executor;

/** Runs a failure listener on its executor when the task failed (not when it was canceled). */
public final class FailureListenerWrapper implements LensFacing {
  public final Executor executor;
  public final Object lock = new Object();
  public FailureListener listener;

  public FailureListenerWrapper(Executor executor, FailureListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onComplete(final Task task) {
    if (task.isSuccessful() || task.isCanceled()) {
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
          listener.onFailure(task.getException());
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
