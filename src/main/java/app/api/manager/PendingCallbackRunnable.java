package app.api.manager;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/** Brings a callback added late to a lifecycle fragment up to the fragment's state. */
public final class PendingCallbackRunnable implements Runnable {
  public final int state;
  public final Bundle saved;
  public final LifecycleCallback callback;
  public final String tag;

  public PendingCallbackRunnable(LifecycleCallbackFragment fragment, LifecycleCallback callback, String tag) {
    this(LifecycleCallbackFragment.getState(fragment), LifecycleCallbackFragment.getSavedBundle(fragment), callback, tag);
  }

  public PendingCallbackRunnable(LifecycleFragment fragment, LifecycleCallback callback, String tag) {
    this(LifecycleFragment.getState(fragment), LifecycleFragment.getSavedState(fragment), callback, tag);
  }

  public PendingCallbackRunnable(int state, Bundle saved, LifecycleCallback callback, String tag) {
    this.state = state;
    this.saved = saved;
    this.callback = callback;
    this.tag = tag;
  }

  @Override
  public final void run() {
    if (state > 0) {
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
