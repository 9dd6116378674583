package app.tasks;

import java.util.concurrent.Executor;

/** Runs a success listener on its executor when the task succeeded. */
public final class SuccessListenerWrapper implements LensFacing {
  public final Executor executor;
  public final Object lock = new Object();
  public PermissionHelper listener;

  public SuccessListenerWrapper(Executor executor, PermissionHelper listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onComplete(final Task task) {
    if (!task.isSuccessful()) {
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
          listener.onSuccess(task.getResult());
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
