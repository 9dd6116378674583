/*
 * Wraps a remote IBinder under a fixed interface descriptor, so ConnectResponse calls reach it
 * through ProxyBase.
 */
package app.location;

import android.os.IBinder;

import apkmanager.stringen.v1.H9f741363;

public final class CallbackProxy extends ProxyBase implements ConnectResponse {
  public CallbackProxy(IBinder iBinder) {
    super(iBinder, H9f741363._se_v1("").intern());
  }
}
