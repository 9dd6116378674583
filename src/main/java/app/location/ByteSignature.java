package app.location;

import api.client.StatusException;
import app.tasks.TaskCompletionSource;

/** Completes a location request's task from the service's answer; a failed request is released. */
public final class ByteSignature extends CallbackStub {
  public final TaskCompletionSource source;
  public final ListenerRequest request;

  public ByteSignature(TaskCompletionSource source, ListenerRequest request) {
    this.source = source;
    this.request = request;
  }

  @Override
  public final void onCallback(RemoteCallback result) {
    if (result.status.isSuccess()) {
      source.trySetResult(null);
    } else {
      request.release();
      source.trySetException(new StatusException(result.status));
    }
  }
}
