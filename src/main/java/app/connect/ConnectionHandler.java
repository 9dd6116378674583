/*
 * Runs on the given looper and turns the client's connection messages into state changes and
 * result callbacks. Each message carries its connection id in arg1, and a message whose id no
 * longer matches the owner's sequence number is stale. If a stale message is what 1, 2 or 7, its
 * PendingCallback in obj is cancelled and released. What 3, 4 and 5 report a status to the
 * listener and record it, 6 marks a suspension, and 1, 2 and 7 deliver a pending callback.
 */
package app.connect;

import android.app.PendingIntent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.keys.Status2;
import apkmanager.stringen.v1.StringDecoder;
import app.base.BaseHandler;

/**
 * Handles the connection state messages of a {@link RemoteServiceClient}.
 */
public final class ConnectionHandler extends BaseHandler {

  public final RemoteServiceClient owner;

  public ConnectionHandler(RemoteServiceClient client, Looper looper) {
    super(looper);
    this.owner = client;
  }

  /**
   * Expects obj to be a PendingCallback; onCancel runs before release removes it from the client's
   * pending callbacks.
   */
  public static final void releaseCallback(Message message) {
    PendingCallback pendingCallback = (PendingCallback) message.obj;
    pendingCallback.onCancel();
    pendingCallback.release();
  }

  public static final boolean isCallbackMessage(Message message) {
    return message.what == 2 || message.what == 1 || message.what == 7;
  }

  @Override
  public final void handleMessage(Message msg) {
    int connectionId = msg.arg1;
    if (owner.sequenceNumber.get() != connectionId) {
      if (isCallbackMessage(msg)) {
        releaseCallback(msg);
      }
      return;
    }

    // Messages 1, 7 and 5, and message 4 when no client auth is required, are dropped
    // unless the client is connecting.
    if ((msg.what == 1 || msg.what == 7 || (msg.what == 4 && !owner.requiresClientAuth())
        || msg.what == 5)
        && !owner.isConnecting()) {
      releaseCallback(msg);
      return;
    }
    if (msg.what == 4) {
      RemoteServiceClient.setConnectionResult(owner, new Status2(msg.arg2));
      // The status in arg2 is stored first. If the service is available and no stop was requested,
      // the state moves to 3; otherwise the pending result is reported, or status 8 when there is
      // none.
      if (RemoteServiceClient.isServiceAvailable(owner)
          && !RemoteServiceClient.isStopRequested(owner)) {
        RemoteServiceClient.setStateAndClear(owner, 3, null);
      } else {
        Status2 status;
        if (RemoteServiceClient.getPendingResult(owner) != null) {
          status = RemoteServiceClient.getPendingResult(owner);
        } else {
          status = new Status2(8);
        }
        owner.connectionCallbackListener.onResult(status);
        owner.recordResult(status);
      }
      return;
    } else if (msg.what == 5) {
      Status2 status;
      if (RemoteServiceClient.getPendingResult(owner) != null) {
        status = RemoteServiceClient.getPendingResult(owner);
      } else {
        status = new Status2(8);
      }
      owner.connectionCallbackListener.onResult(status);
      owner.recordResult(status);
      return;
    } else if (msg.what == 3) {
      PendingIntent pendingIntent = msg.obj instanceof PendingIntent ? (PendingIntent) msg.obj : null;
      Status2 status = new Status2(msg.arg2, pendingIntent);
      owner.connectionCallbackListener.onResult(status);
      owner.recordResult(status);
      return;
    } else if (msg.what == 6) {
      RemoteServiceClient.setStateAndClear(owner, 5, null);
      if (RemoteServiceClient.getConnectionCallbacks(owner) != null) {
        RemoteServiceClient.getConnectionCallbacks(owner).onConnectionSuspended(msg.arg2);
      }
      owner.recordCause(msg.arg2);
      RemoteServiceClient.setStateIfMatches(owner, 5, 1, null);
      return;
    } else if (msg.what == 2 && !owner.isConnected()) {
      releaseCallback(msg);
      return;
    } else if (isCallbackMessage(msg)) {
      ((PendingCallback) msg.obj).deliver();
      return;
    }
    // Any other what value is logged with a stack trace and otherwise ignored.
    Exception exception = new Exception();
    Log.wtf(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + msg.what, exception);
  }
}
