/*
 * Client-side Registry proxy. Each method writes its arguments into a parcel in a fixed order and
 * sends it under its own transaction code. The receiving side must read the fields in the same
 * order and under the same code.
 */
package app.location;

import android.os.IBinder;
import android.os.Parcel;

import apkmanager.stringen.v1.H9f741363;

import com.google.android.gms.location.LocationRequest;

import app.api.manager.StatusCallback;
import app.location2.LastLocationCallback;

public final class LocationServiceProxy extends ProxyBase implements Registry {
  public LocationServiceProxy(IBinder iBinder) {
    super(iBinder, H9f741363._se_v1("").intern());
  }

  @Override
  public final void requestLastLocation(LastLocationCallback lastLocationCallback, PermissionHelper permissionHelper, String str) {
    Parcel parcel = obtainParcel();
    ParcelUtil.writeParcelable(parcel, lastLocationCallback);
    ParcelUtil.writeInterface(parcel, permissionHelper);
    // A null string is always written in this slot. The str argument is never sent.
    parcel.writeString(null);
    transact(63, parcel);
  }

  @Override
  public final void sendRequest(LocationUpdateRequest locationUpdateRequest) {
    Parcel parcel = obtainParcel();
    ParcelUtil.writeParcelable(parcel, locationUpdateRequest);
    // Transaction 59 carries a whole LocationUpdateRequest, which holds both the register and
    // remove variants.
    transact(59, parcel);
  }

  @Override
  public final void requestLocationUpdatesWithCallback(RequestWrapper requestWrapper, LocationRequest locationRequest, StatusCallback statusCallback) {
    Parcel parcel = obtainParcel();
    ParcelUtil.writeParcelable(parcel, requestWrapper);
    ParcelUtil.writeParcelable(parcel, locationRequest);
    // The status callback goes over as a binder interface, so the service can report completion
    // back to this process.
    ParcelUtil.writeInterface(parcel, statusCallback);
    transact(88, parcel);
  }

  @Override
  public final void removeLocationUpdatesWithCallback(RequestWrapper requestWrapper, StatusCallback statusCallback) {
    Parcel parcel = obtainParcel();
    ParcelUtil.writeParcelable(parcel, requestWrapper);
    ParcelUtil.writeInterface(parcel, statusCallback);
    // Removal sends no LocationRequest, only the wrapper that names the request and the callback.
    transact(89, parcel);
  }
}
