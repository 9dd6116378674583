package app.location2;

import android.location.Location;

/** Told each new location. */
public interface LocationListener {
  void onLocationChanged(Location location);
}
