/*
 * Public entry point for location updates. It is built on GoogleApi and wraps each listener in a
 * looper-bound holder. Registration goes through requestUpdatesInternal. That method pairs an
 * UpdateRequest, which registers, with a ListenerRegistration, which unregisters through
 * LocationClient.removeLocationUpdates. Removal is looked up by the listener's key, so the same
 * listener object must be passed to both calls.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import apkmanager.stringen.v1.H9f741363;

import com.google.android.gms.location.LocationRequest;

import app.api.manager.ListenerHolder;
import app.api.manager.ListenerHolders;
import app.api.manager.RegisterRequest;
import app.connect.Preconditions;
import app.location2.LocationApi;
import app.location2.LocationListener;
import app.tasks.Task;
import api.client.Api;
import api.client.GoogleApi;

public final class FusedLocationClient extends GoogleApi implements LocationApi {
  public static final Api.ClientKey apiClientKey = new Api.ClientKey();
  public static final Api API = new Api(H9f741363._se_v1("").intern(), new ApiAvailability(), apiClientKey);

  public static final Object lock = new Object();

  public FusedLocationClient(Activity activity) {
    super(activity, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings2.DEFAULT_SETTINGS);
  }

  @Override
  public final Task removeLocationUpdates(LocationListener listener) {
    // The key is built from the listener and the simple class name of LocationListener, the same
    // way the holder is built at registration, so both refer to one listener. Runnable::run runs
    // the continuation on whichever thread completes the task.
    return notifyListener(ListenerHolders.createListenerKey(listener, LocationListener.class.getSimpleName()), 2418).continueWith(Runnable::run, PluginContextHolder.INSTANCE);
  }

  @Override
  public final Task requestLocationUpdates(LocationRequest locationRequest, LocationListener listener, Looper looper) {
    // With no looper given, callbacks are delivered on the calling thread's looper, which must
    // exist. A thread without a prepared looper fails the check.
    if (looper == null) {
      looper = Looper.myLooper();
      Preconditions.checkNotNullMessage(looper, H9f741363._se_v1("").intern());
    }
    return requestUpdatesInternal(locationRequest, ListenerHolders.createListenerHolder(listener, looper, LocationListener.class.getSimpleName()));
  }

  @Override
  public final String getAttributionTagFallback(Context context) {
    return null;
  }

  public final Task requestUpdatesInternal(LocationRequest locationRequest, ListenerHolder listenerHolder) {
    // The registration keeps the holder and the removal method, so the same object can later undo
    // the registration it made.
    ListenerRegistration listenerRegistration = new ListenerRegistration(this, listenerHolder, LocationClient::removeLocationUpdates);
    // The ListenerRegistration is both the unregister method and part of the UpdateRequest, which
    // ties registration and removal to one holder.
    return registerListener(RegisterRequest.newBuilder().setRegisterMethod(new UpdateRequest(listenerRegistration, locationRequest)).setUnregisterMethod(listenerRegistration).setListenerHolder(listenerHolder).setRequestCode(2436).build());
  }
}
