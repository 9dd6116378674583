package app.location;

import app.tasks.TaskCompletionSource;

/** Holds the task source that a registration through {@link ListenerAdapter} completes. */
public final class CallbackWrapper {
  public final TaskCompletionSource source;

  public CallbackWrapper(TaskCompletionSource source) {
    this.source = source;
  }
}
