package app.location2;

import android.os.Looper;

import app.tasks.Task;

import com.google.android.gms.location.LocationRequest;

/** Requests location updates for a listener and removes them again. */
public interface LocationApi {
  Task requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper);

  Task removeLocationUpdates(LocationListener listener);
}
