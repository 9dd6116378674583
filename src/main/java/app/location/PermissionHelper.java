package app.location;

import android.os.IInterface;

import com.google.android.gms.location.LocationResult;

/** Receives the answer to a last-location request. */
public interface PermissionHelper extends IInterface {
  void onLocationResult(LocationResult result);
}
