/*
 * Receives incoming ConnectResponse binder transactions and turns each known transaction code into
 * a call on the abstract callback methods.
 */
package app.location;

import android.os.Parcel;

import apkmanager.stringen.v1.H9f741363;

public abstract class CallbackStub extends StubBase implements ConnectResponse {
  public CallbackStub() {
    super(H9f741363._se_v1("").intern());
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    // Code 1 carries one RemoteCallback. Any bytes left after it are rejected before the callback
    // runs.
    if (code == 1) {
      RemoteCallback remoteCallback = (RemoteCallback) ParcelUtil.readParcelable(data, RemoteCallback.CREATOR);
      ParcelUtil.enforceNoDataAvail(data);
      onCallback(remoteCallback);
      return true;
    } else if (code != 2) {
      // Unknown codes return false and are left unhandled. Code 2 carries no payload.
      return false;
    } else {
      onFinished();
      return true;
    }
  }
}
