package app.connect;

import app.api.manager.FailedListener;
import app.keys.Status2;

/** Passes a client's connection failures on to a {@link FailedListener}. */
public final class FailedListenerAdapter implements RemoteServiceClient.ConnectionFailedCallbacks {
  public final FailedListener listener;

  public FailedListenerAdapter(FailedListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onConnectionFailed(Status2 result) {
    listener.onConnectionFailed(result);
  }
}
