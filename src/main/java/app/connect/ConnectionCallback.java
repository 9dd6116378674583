/*
 * Forwards the remote side's reply to a connection attempt to its RemoteServiceClient, tagged with
 * the connection id it was built with. onServiceLinked first applies the resolution data to the
 * client, then takes the same path as onPostInitComplete.
 */
package app.connect;

import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * A callback that receives messages related to the connection status
 */
public final class ConnectionCallback extends ServiceCallbackStub {

  public RemoteServiceClient client;
  public final int connectionId;

  public ConnectionCallback(RemoteServiceClient client, int id) {
    this.client = client;
    this.connectionId = id;
  }

  @Override
  public final void onServiceLinked(int
  statusCode,
      IBinder subService,
      ResolutionResult
  data) {
    RemoteServiceClient client =
        this.client;
    Preconditions.checkNotNullMessage(client, StringDecoder._se_v1("").intern());
    Preconditions.checkNotNull(data);
    RemoteServiceClient.applyConnectResponse(client, data);
    onPostInitComplete(statusCode, subService, data.bundle);
  }

  @Override
  public final void onPostInitComplete(int statusCode, IBinder subService, Bundle data) {
    Preconditions.checkNotNullMessage(this.client, StringDecoder._se_v1("").intern());
    this.client.postServiceConnection(statusCode, subService, data, connectionId);
    // Dropping the reference after the single post means this callback no longer holds the client
    // once its reply is handed over.
    this.client = null;
  }

  @Override
  public final void onBundleReceived(int statusCode, Bundle data) {
    // The new Exception only supplies a stack trace for the log, and the status and bundle are not
    // passed on.
    Exception e = new Exception();
    Log.wtf(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
  }
}
