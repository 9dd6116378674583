package app.location2;

import android.os.IInterface;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

/** Receives location results, availability changes and the end of a flush. */
public interface LivePlayerManager extends IInterface {
  default void onLocationResult(LocationResult result) {}

  default void onLocationAvailability(LocationAvailability availability) {}

  void onFlushRequestsComplete();
}
