package app.location;

import api.client.StatusException;
import app.tasks.TaskCompletionSource;

/** Completes a location call's task with the given value, or with the service's failure. */
public final class ContextInitializer extends CallbackStub {
  public final Object value;
  public final TaskCompletionSource source;

  public ContextInitializer(Object value, TaskCompletionSource source) {
    this.value = value;
    this.source = source;
  }

  @Override
  public final void onCallback(RemoteCallback result) {
    if (result.status.isSuccess()) {
      source.trySetResult(value);
    } else {
      source.trySetException(new StatusException(result.status));
    }
  }
}
