/*
 * Bridges RemoteServiceClient connection callbacks to a CallbackListener, passing the connected
 * bundle and the suspension cause through unchanged.
 */
package app.connect;

import android.os.Bundle;

import app.api.manager.CallbackListener;

/** Passes a client's connection callbacks on to a {@link CallbackListener}. */
public final class CallbackAdapter implements RemoteServiceClient.ConnectionCallbacks {
  /**
   * Each callback dereferences it, so it must be non-null.
   */
  public final CallbackListener listener;

  public CallbackAdapter(CallbackListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onConnected(Bundle bundle) {
    listener.onConnected(bundle);
  }

  @Override
  public final void onConnectionSuspended(int cause) {
    listener.onConnectionSuspended(cause);
  }
}
