package app.location2;

import android.location.Location;
import android.os.IInterface;

/** Receives single locations through a binder. */
public interface RequestCallback extends IInterface {
  void onLocationChanged(Location location);
}
