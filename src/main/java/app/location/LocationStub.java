/*
 * Receives location results over binder. It accepts only transaction code 1, which carries one
 * LocationResult, and passes it to onLocationResult.
 */
package app.location;

import android.os.Parcel;

import apkmanager.stringen.v1.H9f741363;

import com.google.android.gms.location.LocationResult;

public abstract class LocationStub extends StubBase implements PermissionHelper {
  public LocationStub() {
    super(H9f741363._se_v1("").intern());
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    if (code != 1) {
      return false;
    }
    LocationResult locationResult = (LocationResult) ParcelUtil.readParcelable(data, LocationResult.CREATOR);
    // Trailing bytes after the result are rejected before the listener is called.
    ParcelUtil.enforceNoDataAvail(data);
    onLocationResult(locationResult);
    return true;
  }
}
