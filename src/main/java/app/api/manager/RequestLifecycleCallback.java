/*
 * An activity lifecycle callback that collects API keys and makes itself the ApiManager's current
 * client whenever the host starts or resumes with keys pending. When the host stops, it clears
 * itself from the manager. Resolution success and errors are passed on to the manager.
 */
package app.api.manager;

import android.app.Activity;

import androidx.collection.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import app.connect.Preconditions;
import app.keys.ApiAvailability;
import app.keys.Status2;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * Lifecycle callback that sets itself as the current client of an {@link ApiManager} while it
 * has pending requests and the host is started or resumed, and clears it on stop.
 */
public final class RequestLifecycleCallback extends ResolutionCallback {

  public static void attachRequest(Activity activity, ApiManager request, ApiKeyFactory apiKey) {
    LifecycleHost fragment =
        LifecycleCallback.c(activity);

    // An existing callback found under the fixed name is reused; a new one registers itself with
    // the host in its constructor.
    RequestLifecycleCallback callback =
        (RequestLifecycleCallback) fragment.getCallback(StringDecoder._se_v1("").intern(), RequestLifecycleCallback.class);
    if (callback == null) {
      callback = new RequestLifecycleCallback(fragment, request, ApiAvailability.getInstance());
    }

    Preconditions.checkNotNullMessage(apiKey, StringDecoder._se_v1("").intern());
    // Because pendingRequests is an ArraySet, adding the same key twice keeps a single entry.
    callback.pendingRequests.add(apiKey);
    // The callback is set as current right away, whatever lifecycle state the host is in.
    request.setCurrentClient(callback);
  }

  public final ArraySet pendingRequests = new ArraySet();
  public final ApiManager client;

  public RequestLifecycleCallback(LifecycleHost lifecycleFragment, ApiManager client, ApiAvailability googleApiAvailability) {
    super(lifecycleFragment, googleApiAvailability);
    this.client = client;
    a.addCallback(StringDecoder._se_v1("").intern(), this);
  }

  @Override
  public final void h() {
    super.h();
    dispatchPending();
  }


  @Override
  public final void j() {
    super.j();
    dispatchPending();
  }

  @Override
  public final void k() {
    super.k();
    client.clearCurrentClient(this);
  }

  @Override
  public final void onResolutionError(Status2 status, int errorCode) {
    client.reportError(status, errorCode);
  }

  @Override
  public final void onResolutionSuccess() {
    client.flushClients();
  }

  public final ArraySet getPendingRequests() {
    return pendingRequests;
  }

  /**
   * The callback becomes current only while at least one key is pending; with an empty set,
   * nothing changes.
   */
  public final void dispatchPending() {
    if (!pendingRequests.isEmpty()) {
      client.setCurrentClient(this);
    }
  }
}
