/*
 * Each result goes through the registration's current holder. A holder swapped in through
 * setListenerHolder therefore receives later results, and release clears whichever holder is
 * current.
 */
package app.location;

import android.location.Location;

import app.api.manager.ListenerHolder;
import app.location2.LocationCallbackStub;
import app.location2.LocationListener;

import com.google.android.gms.location.LocationResult;

/** The binder the location service sends results to; hands each location to the listener. */
public final class ListenerRequest extends LocationCallbackStub {
  public final ListenerRegistration registration;

  public ListenerRequest(ListenerRegistration registration) {
    this.registration = registration;
  }

  public final void setListenerHolder(ListenerHolder holder) {
    registration.setListenerHolder(holder);
  }

  public final void release() {
    registration.getListenerHolder().clear();
  }

  @Override
  public final void onLocationResult(final LocationResult result) {
    // onReady gives each location of the result, in order, to the target as a LocationListener;
    // onUnavailable does nothing.
    registration.getListenerHolder().notifyListener(new ListenerHolder.ListenerNotifier() {
      @Override
      public void onReady(Object target) {
        // A result with no locations makes no listener calls.
        for (Location location : result.getLocations()) {
          ((LocationListener) target).onLocationChanged(location);
        }
      }

      @Override
      public void onUnavailable() {}
    });
  }

  @Override
  public final void onFlushRequestsComplete() {}
}
