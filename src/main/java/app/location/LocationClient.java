/*
 * Binds to the location service and tracks active listener registrations by ListenerKey. Each
 * request is sent either through the callback-based calls or through a LocationUpdateRequest.
 * Which path is used depends on whether the connected service advertises the
 * StatusCodes.FIRST_CODE feature at a sufficient version. All changes to listenerRequests, and the
 * service calls made along with them, happen while holding that map's lock. On recordCause, the
 * local registration maps are cleared.
 */
package app.location;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import androidx.collection.SimpleArrayMap;

import apkmanager.stringen.v1.H9f741363;

import com.google.android.gms.location.LocationRequest;

import java.util.Objects;

import app.api.manager.ListenerHolder;
import app.api.manager.Loader;
import app.connect.BaseGmsClient;
import app.connect.ClientSettings;
import app.keys.VersionedKey;
import app.location2.StatusCodes;
import app.tasks.TaskCompletionSource;

public final class LocationClient extends BaseGmsClient {
  /**
   * These maps are shared between the request and removal paths and recordCause. Each access in
   * the shown code locks the map itself.
   */
  public final SimpleArrayMap locationCallbacks = new SimpleArrayMap();
  public final SimpleArrayMap listenerRequests = new SimpleArrayMap();
  public final SimpleArrayMap pendingCallbacks2 = new SimpleArrayMap();
  public final SimpleArrayMap sessionMap = new SimpleArrayMap();

  public LocationClient(Context context, Looper looper, ClientSettings clientSettings, app.api.manager.ConnectionCallbacks connectionCallbacks, Loader onConnectionFailedListener) {
    super(context, looper, 23, clientSettings, connectionCallbacks, onConnectionFailedListener);
  }

  @Override
  public final String getServiceClassName() {
    return H9f741363._se_v1("").intern();
  }

  @Override
  public final String getServiceAction() {
    return H9f741363._se_v1("").intern();
  }

  @Override
  public final void recordCause(int i) {
    // locationCallbacks, listenerRequests and pendingCallbacks2 are cleared, each under its own
    // lock, so the clears are not atomic across the three maps. sessionMap is not touched.
    super.recordCause(i);
    SimpleArrayMap simpleArrayMap = this.locationCallbacks;
    synchronized (simpleArrayMap) {
      simpleArrayMap.clear();
    }
    simpleArrayMap = this.listenerRequests;
    synchronized (simpleArrayMap) {
      simpleArrayMap.clear();
    }
    simpleArrayMap = this.pendingCallbacks2;
    synchronized (simpleArrayMap) {
      simpleArrayMap.clear();
    }
  }

  @Override
  public final boolean usesAutoBinding() {
    return true;
  }

  /**
   * Returns false while no feature list is cached. It uses the first cached feature whose key
   * matches. For example, a cached version of 2 satisfies a request for version 1, while a cached
   * version of 1 does not satisfy a request for version 2. Later duplicates with the same key are
   * ignored.
   */
  public final boolean isFeatureSupported(VersionedKey versionedKey) {
    VersionedKey[] availableFeatures = getCachedFeatures();
    if (availableFeatures == null) {
      return false;
    }
    VersionedKey match = null;
    for (VersionedKey feature : availableFeatures) {
      if (versionedKey.getKey().equals(feature.getKey())) {
        match = feature;
        break;
      }
    }
    if (match == null) {
      return false;
    }
    return match.getVersion() >= versionedKey.getVersion();
  }

  public final void requestLocationUpdates(ListenerRegistration clientRequest, LocationRequest locationRequest, TaskCompletionSource taskCompletionSource) throws RemoteException {
    ListenerHolder listenerHolder = clientRequest.getListenerHolder();
    ListenerHolder.ListenerKey listenerKey = listenerHolder.getKey();
    // Registration requires a keyed holder. A holder without a key fails here, before any map or
    // service change.
    Objects.requireNonNull(listenerKey);
    boolean isFeatureSupported = isFeatureSupported(StatusCodes.FIRST_CODE);
    SimpleArrayMap simpleArrayMap = this.listenerRequests;
    // Holding the lock across both the map update and the service call keeps a concurrent removal
    // from running between them.
    synchronized (simpleArrayMap) {
      ListenerRequest previousRequest = (ListenerRequest) simpleArrayMap.get(listenerKey);
      ListenerRequest listenerRequest;
      // Without the callback feature an existing registration is reused with the new holder.
      if (previousRequest != null && !isFeatureSupported) {
        previousRequest.setListenerHolder(listenerHolder);
        listenerRequest = previousRequest;
        // Nulling previousRequest here means only the replace branch below ever hands a displaced
        // request to the service.
        previousRequest = null;
      } else {
        listenerRequest = new ListenerRequest(clientRequest);
        // put replaces any earlier request under the same key. That earlier request stays in
        // previousRequest, so the callback path can pass both the old and the new request to the
        // service.
        simpleArrayMap.put(listenerKey, listenerRequest);
      }
      if (isFeatureSupported) {
        Registry registry = (Registry) getServiceOrThrow();
        RequestWrapper wrap = RequestWrapper.create(previousRequest, listenerRequest, listenerKey.describe());
        KnownSignatures registerListenerCallback = new KnownSignatures(null, taskCompletionSource);
        // The result reaches taskCompletionSource through the status callback, whose first
        // argument is null when registering and TRUE when unregistering.
        registry.requestLocationUpdatesWithCallback(wrap, locationRequest, registerListenerCallback);
      } else {
        Registry registry2 = (Registry) getServiceOrThrow();
        RequestParcel requestParcel = RequestParcel.create(null, locationRequest);
        ByteSignature byteSignature = new ByteSignature(taskCompletionSource, listenerRequest);
        String tag = listenerKey.describe();
        // Request code 1 registers and code 2 removes. The ListenerRequest is passed in the
        // IBinder slot that LocationUpdateRequest turns into its result listener.
        registry2.sendRequest(new LocationUpdateRequest(1, requestParcel, null, listenerRequest, null, byteSignature, tag));
      }
    }
  }

  @Override
  public final int getMinApkVersion() {
    return 11717000;
  }

  @Override
  public final IInterface createServiceInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    // A binder from the same process yields its local Registry directly. Any other binder is
    // wrapped in a proxy that sends transactions.
    IInterface queryLocalInterface = iBinder.queryLocalInterface(H9f741363._se_v1("").intern());
    if (queryLocalInterface instanceof Registry) {
      return (Registry) queryLocalInterface;
    } else {
      return new LocationServiceProxy(iBinder);
    }
  }

  @Override
  public final VersionedKey[] getApiFeatures() {
    return StatusCodes.CODES;
  }

  /**
   * Completes with FALSE when no request is registered under the key. When z is false, the request
   * is released and the task completes with TRUE locally, without contacting the service.
   * Otherwise the service is told to drop it, and the service callback completes the task.
   */
  public final void removeLocationUpdates(ListenerHolder.ListenerKey listenerKey, boolean z, TaskCompletionSource taskCompletionSource) throws RemoteException {
    SimpleArrayMap simpleArrayMap = this.listenerRequests;
    synchronized (simpleArrayMap) {
      ListenerRequest listenerRequest = (ListenerRequest) simpleArrayMap.remove(listenerKey);
      if (listenerRequest != null) {
        listenerRequest.release();
        if (z) {
          if (isFeatureSupported(StatusCodes.FIRST_CODE)) {
            Registry registry = (Registry) getServiceOrThrow();
            String str = H9f741363._se_v1("").intern();
            int identityHashCode = System.identityHashCode(listenerRequest);
            int length = String.valueOf(identityHashCode).length();
            // The buffer is sized to the digit count of the identity hash plus a fixed margin for
            // the prefix. The tag then names this exact request object.
            StringBuilder stringBuilder = new StringBuilder(length + 18);
            stringBuilder.append(str);
            stringBuilder.append(identityHashCode);
            RequestWrapper wrap = RequestWrapper.create(null, listenerRequest, stringBuilder.toString());
            KnownSignatures unregisterListenerCallback = new KnownSignatures(Boolean.TRUE, taskCompletionSource);
            registry.removeLocationUpdatesWithCallback(wrap, unregisterListenerCallback);
          } else {
            Registry registry2 = (Registry) getServiceOrThrow();
            ContextInitializer contextInitializer = new ContextInitializer(Boolean.TRUE, taskCompletionSource);
            registry2.sendRequest(new LocationUpdateRequest(2, null, null, listenerRequest, null, contextInitializer, null));
          }
        } else {
          taskCompletionSource.setResult(Boolean.TRUE);
        }
      } else {
        taskCompletionSource.setResult(Boolean.FALSE);
      }
    }
  }
}
