package app.location;

import api.client.StatusException;
import app.api.manager.StatusCallback;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;

/** Completes a location call's task with the given value, or with the status it failed with. */
public final class KnownSignatures extends StatusCallback.Stub {
  public final Object value;
  public final TaskCompletionSource source;

  public KnownSignatures(Object value, TaskCompletionSource source) {
    this.value = value;
    this.source = source;
  }

  @Override
  public final void onResult(Status status) {
    if (status.isSuccess()) {
      source.trySetResult(value);
    } else {
      source.trySetException(new StatusException(status));
    }
  }
}
