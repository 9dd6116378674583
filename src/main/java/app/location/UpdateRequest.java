/*
 * Holds a registration and a LocationRequest as a RemoteCall. When accept runs, it casts its
 * untyped arguments and forwards both stored values, along with the task source, to the client's
 * requestLocationUpdates.
 */
package app.location;

import android.os.RemoteException;

import app.api.manager.RemoteCall;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.location.LocationRequest;

/** Requests location updates for a registration from a connected client. */
public final class UpdateRequest implements RemoteCall {
  public final ListenerRegistration registration;
  public final LocationRequest request;

  public UpdateRequest(ListenerRegistration registration, LocationRequest request) {
    this.registration = registration;
    this.request = request;
  }

  /**
   * A client that isn't a LocationClient, or a source that isn't a TaskCompletionSource, makes the
   * casts throw ClassCastException.
   */
  @Override
  public final void accept(Object client, Object taskCompletionSource) throws RemoteException {
    ((LocationClient) client).requestLocationUpdates(registration, request, (TaskCompletionSource) taskCompletionSource);
  }
}
