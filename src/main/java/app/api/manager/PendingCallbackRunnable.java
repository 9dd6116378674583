/*
 * Catches up a callback that was added after its fragment had already moved along. It reads the
 * fragment's state number and saved bundle from either LifecycleCallbackFragment or
 * LifecycleFragment. It then calls the callback's methods in a fixed order, up to that state.
 */
package app.api.manager;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/** Brings a callback added late to a lifecycle fragment up to the state the fragment is in. */
public final class PendingCallbackRunnable implements Runnable {
  public final LifecycleHost fragment;
  public final LifecycleCallback callback;
  public final String tag;

  public PendingCallbackRunnable(LifecycleHost fragment, LifecycleCallback callback, String tag) {
    this.fragment = fragment;
    this.callback = callback;
    this.tag = tag;
  }

  @Override
  public final void run() {
    int state;
    Bundle saved;
    // Every host that is not a LifecycleCallbackFragment is cast to LifecycleFragment, so only
    // these two host types are handled.
    if (fragment instanceof LifecycleCallbackFragment) {
      state = LifecycleCallbackFragment.getState((LifecycleCallbackFragment) fragment);
      saved = LifecycleCallbackFragment.getSavedBundle((LifecycleCallbackFragment) fragment);
    } else {
      state = LifecycleFragment.getState((LifecycleFragment) fragment);
      saved = LifecycleFragment.getSavedState((LifecycleFragment) fragment);
    }
    // Each threshold adds one more call: state 3 calls f with the tag's bundle, then j, then h,
    // while state 0 calls nothing.
    if (state > 0) {
      // The callback gets only the entry stored under its own tag, or null when the fragment has
      // no saved state.
      callback.f(saved != null ? saved.getBundle(tag) : null);
    }
    if (state >= 2) {
      callback.j();
    }
    if (state >= 3) {
      callback.h();
    }
    if (state >= 4) {
      callback.k();
    }
    if (state >= 5) {
      callback.g();
    }
  }
}
