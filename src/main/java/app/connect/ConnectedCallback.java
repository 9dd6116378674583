/*
 * Handles the arrival of a service binder for a RemoteServiceClient. isReady checks that the
 * binder's interface descriptor equals the client's service class name, wraps the binder as a
 * typed interface, moves the client's state from 2 or 3 to 4, clears the stored connection result,
 * and calls onConnected with the client's extras. setResult passes a failure status to any
 * registered failure callbacks and records it on the client.
 */
package app.connect;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import app.keys.Status2;
import apkmanager.stringen.v1.StringDecoder;

/**
 * A helper class to contain the actions the client should take upon connection to the service.
 */
public final class ConnectedCallback extends StatusTask {
  public final RemoteServiceClient client;
  public final IBinder binder;

  public ConnectedCallback(RemoteServiceClient client, int statusCode, IBinder binder,
                           Bundle extras) {
    super(client, statusCode, extras);
    this.client = client;
    this.binder = binder;
  }

  @Override
  public final void setResult(Status2 status) {
    // The failure callbacks are optional, so they are called only when present; recordResult runs
    // either way.
    if (RemoteServiceClient.getConnectionFailedCallbacks(this.client) != null) {
      RemoteServiceClient.getConnectionFailedCallbacks(this.client).onConnectionFailed(status);
    }
    this.client.recordResult(status);
  }

  @Override
  public final boolean isReady() {
    String tag = StringDecoder._se_v1("").intern();
    String descriptor;
    try {
      IBinder binder = this.binder;
      Preconditions.checkNotNull(binder);
      descriptor = binder.getInterfaceDescriptor();
    } catch (RemoteException ex) {
      Log.w(tag, StringDecoder._se_v1(
          "").intern());
      return false;
    }

    // The binder must belong to the expected service interface
    if (!this.client.getServiceClassName().equals(descriptor)) {
      String className = this.client.getServiceClassName();
      Log.w(tag, StringDecoder._se_v1(
          "").intern() + className + StringDecoder._se_v1(
              "").intern() + descriptor);
      return false;
    }

    IInterface typed = this.client.createServiceInterface(this.binder);
    // With a non-null interface, this returns false only when neither the 2-to-4 nor the 3-to-4
    // transition is accepted.
    if (typed == null || (! RemoteServiceClient.setStateIfMatches(this.client, 2, 4, typed))
        && (! RemoteServiceClient.setStateIfMatches(this.client, 3, 4, typed))) {
      return false;
    }

    // Clear the stored connection result
    RemoteServiceClient.setConnectionResult(this.client, null);
    RemoteServiceClient client = this.client;
    Bundle extras = client.getExtras();

    if (RemoteServiceClient.getConnectionCallbacks(client) != null) {
      RemoteServiceClient.getConnectionCallbacks(this.client).onConnected(extras);
    }
    return true;
  }
}
