/*
 * A fragment with no UI, kept once per activity, that holds named callbacks and forwards each
 * lifecycle event to every one of them. getOrAddFragment first tries a weak per-activity cache,
 * then looks the fragment up by tag, and adds a new one only when none is found or the one found
 * is being removed. Each lifecycle method records a state number before it notifies the callbacks,
 * and addCallback reads that number to decide whether a late callback needs to catch up. Saved
 * state is kept per callback: each one writes its own bundle under its name, and onCreate hands
 * that bundle back to it by the same name.
 */
package app.api.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import app.base.BaseHandler;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A fragment that passes its lifecycle events on to the callbacks registered with it.
 */
public final class LifecycleCallbackFragment extends Fragment implements LifecycleHost {
  /**
   * Keys are held weakly and values are WeakReferences, so a cached fragment does not keep its
   * activity key reachable.
   */
  public static final WeakHashMap fragmentsByActivity = new WeakHashMap();

  /**
   * Keyed by callback name; addCallback rejects a name that is already present, so each name maps
   * to exactly one callback.
   */
  public final Map callbacks = Collections.synchronizedMap(new ArrayMap());
  /**
   * The state numbers are 0 before onCreate, then 1 created, 2 started, 3 resumed, 4 stopped and 5
   * destroyed.
   */
  public int state = 0;
  public Bundle savedBundle;

  public static int getState(LifecycleCallbackFragment fragment) {
    return fragment.state;
  }

  public static Bundle getSavedBundle(LifecycleCallbackFragment fragment) {
    return fragment.savedBundle;
  }

  public static LifecycleCallbackFragment getOrAddFragment(FragmentActivity activity) {
    String fragmentTag = StringDecoder._se_v1("").intern();
    WeakHashMap map = fragmentsByActivity;
    WeakReference weakRef = (WeakReference) map.get(activity);
    // Fast path: a cached fragment that has not been collected is returned without touching the
    // fragment manager.
    if (weakRef != null) {
      LifecycleCallbackFragment frag = (LifecycleCallbackFragment) weakRef.get();
      if (frag != null) {
        return frag;
      }
    }

    LifecycleCallbackFragment callback;
    // If a fragment of another class already uses this tag, the cast fails and the error is
    // rethrown as an IllegalStateException.
    try {
      callback =
          (LifecycleCallbackFragment)
              activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
    } catch (ClassCastException e) {
      throw new IllegalStateException(StringDecoder._se_v1("").intern(), e);
    }

    // A fragment that is being removed is replaced with a new one. Because the add uses
    // commitAllowingStateLoss, it still goes through after the activity has saved its state.
    if (callback == null || callback.isRemoving()) {
      callback = new LifecycleCallbackFragment();
      activity
          .getSupportFragmentManager()
          .beginTransaction()
          .add(callback, fragmentTag)
          .commitAllowingStateLoss();
    }

    // The cache is refreshed on both paths, so the next call for this activity takes the fast
    // path.
    map.put(activity, new WeakReference(callback));
    return callback;
  }

  @Override
  public final void addCallback(String callbackName, LifecycleCallback callback) {
    // A duplicate name throws, and the earlier callback stays registered.
    if (callbacks.containsKey(callbackName)) {
      throw new IllegalArgumentException(
          StringDecoder._se_v1("").intern() + callbackName
              + StringDecoder._se_v1("").intern());
    } else {
      callbacks.put(callbackName, callback);
      // A callback added after onCreate is brought up to date on the main thread.
      if (state > 0) {
        new BaseHandler(Looper.getMainLooper())
            .post(
                new PendingCallbackRunnable(
                    this,
                    callback,
                    callbackName));
        return;
      }
    }
  }

  @Override
  public final LifecycleCallback getCallback(String callbackName, Class callbackType) {
    // Class.cast returns null for a missing name, and it throws ClassCastException if the stored
    // callback has another type.
    return (LifecycleCallback) callbackType.cast(callbacks.get(callbackName));
  }

  @Override
  public final Activity getHostActivity() {
    return getActivity();
  }

  @Override
  public final void dump(
      String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    super.dump(prefix, fd, writer, args);
    Collection values = callbacks.values();
    LifecycleCallback next;
    // The call sits in the loop's update clause, so it runs on each callback just after the body
    // fetches it, and only after super.dump has finished.
    for (Iterator iterator = values.iterator(); iterator.hasNext(); next.a(prefix, fd, writer, args)) {
      next = (LifecycleCallback) iterator.next();
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Collection values = callbacks.values();
    LifecycleCallback next;
    // This loop uses the same update-clause pattern to pass the request code, result code and
    // intent to each callback in turn.
    for (Iterator iterator = values.iterator(); iterator.hasNext(); next.e(requestCode, resultCode, data)) {
      next = (LifecycleCallback) iterator.next();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The state is set before the loop, so a callback added while the loop runs sees a state above
    // 0 in addCallback.
    state = 1;
    this.savedBundle = savedInstanceState;
    Iterator it = callbacks.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      LifecycleCallback callback = (LifecycleCallback) entry.getValue();
      Bundle callbackData = savedBundle;
      // Each callback receives the sub-bundle saved under its name. It gets null when there is no
      // saved state or no entry under that name; for example, a callback named "x" added since the
      // last save gets null.
      Bundle callbackBundle = callbackData != null ? callbackData.getBundle((String) entry.getKey())
                                                   : null;

      callback.f(callbackBundle);
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    state = 5;
    Iterator it = callbacks.values().iterator();
    while (it.hasNext()) {
      LifecycleCallback callback = (LifecycleCallback) it.next();
      callback.g();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    state = 3;
    Iterator it = callbacks.values().iterator();
    while (it.hasNext()) {
      LifecycleCallback callback = (LifecycleCallback) it.next();
      callback.h();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Each callback gets a fresh bundle, which is stored in outState under its name; onCreate
    // later reads it back with that same key.
    if (outState != null) {
      Iterator it = callbacks.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry entry = (Map.Entry) it.next();
        Bundle callbackBundle = new Bundle();
        ((LifecycleCallback) entry.getValue()).i(callbackBundle);

        outState.putBundle((String) entry.getKey(), callbackBundle);
      }
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    state = 2;
    Iterator it = callbacks.values().iterator();
    while (it.hasNext()) {
      LifecycleCallback callback = (LifecycleCallback) it.next();
      callback.j();
    }
  }

  @Override
  public final void onStop() {
    super.onStop();
    state = 4;
    Iterator it = callbacks.values().iterator();
    while (it.hasNext()) {
      LifecycleCallback callback = (LifecycleCallback) it.next();
      callback.k();
    }
  }
}
