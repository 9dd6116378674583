/*
 * Declares the calls a client makes on the location service: fetching the last location, sending
 * an update request, and adding or removing updates for a RequestWrapper receiver with a
 * StatusCallback. Because it extends IInterface, each implementation also hands out its binder.
 */
package app.location;

import android.os.IInterface;

import app.api.manager.StatusCallback;
import app.location2.LastLocationCallback;

import callbacks.Callback;

import com.google.android.gms.location.LocationRequest;

/** The location service's calls. */
public interface Registry extends IInterface {
  void requestLastLocation(LastLocationCallback request, PermissionHelper callback, String tag);

  void sendRequest(LocationUpdateRequest request);

  void requestLocationUpdatesWithCallback(RequestWrapper receiver, LocationRequest request, StatusCallback callback);

  void removeLocationUpdatesWithCallback(RequestWrapper receiver, StatusCallback callback);

  /** The location service has no such call. */
  default void register(Callback callback, CallbackWrapper wrapper, String tag) {
    // Implementations that don't override register fail only when it is called, not when they are
    // built.
    throw new UnsupportedOperationException();
  }
}
