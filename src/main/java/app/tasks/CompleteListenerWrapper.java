package app.tasks;

import java.util.concurrent.Executor;

/** Runs a completion listener on its executor whatever the outcome. */
public final class CompleteListenerWrapper implements LensFacing {
  public final Executor executor;
  public final Object lock = new Object();
  public CompleteListener listener;

  public CompleteListenerWrapper(Executor executor, CompleteListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onComplete(final Task task) {
    synchronized (lock) {
      if (listener == null) {
        return;
      }
    }
    executor.execute(() -> {
      synchronized (lock) {
        if (listener != null) {
          listener.onComplete(task);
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
