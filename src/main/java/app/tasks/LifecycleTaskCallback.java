/*
 * Holds weak references to LensFacing listeners for one lifecycle host and calls onStop on each
 * listener still alive when k() runs. getOrCreate looks up the instance registered on the host
 * under a key from StringDecoder. If there is none it builds one, and the constructor registers
 * it, so later lookups find that same instance.
 */
package app.tasks;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import app.api.manager.LifecycleHost;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class LifecycleTaskCallback extends LifecycleCallback {

  public final List listeners = new ArrayList<>();

  public LifecycleTaskCallback(LifecycleHost lifecycleHost) {
    super(lifecycleHost);
    // Registering here, under the same key that getOrCreate looks up, is what makes the next
    // getOrCreate for this host return this instance.
    lifecycleHost.addCallback(StringDecoder._se_v1("").intern(), this);
  }

  public static LifecycleTaskCallback getOrCreate(Activity activity) {
    LifecycleHost lifecycleHost = LifecycleCallback.c(activity);
    // Locking the host lets only one thread at a time look up and create, so two threads cannot
    // both miss the lookup and register two callbacks.
    synchronized (lifecycleHost) {
      LifecycleTaskCallback taskCallback =
          (LifecycleTaskCallback)
              lifecycleHost.getCallback(
                  StringDecoder._se_v1("").intern(), LifecycleTaskCallback.class);
      if (taskCallback == null) {
        taskCallback = new LifecycleTaskCallback(lifecycleHost);
      }

      return taskCallback;
    }
  }

  public final void addListener(LensFacing listener) {
    synchronized (listeners) {
      // Weak references do not keep listeners alive, and k() skips any entry whose referent has
      // been collected.
      listeners.add(new WeakReference(listener));
    }
  }

  // Stops every listener that is still alive and forgets all of them.
  @Override
  public final void k() {
    synchronized (listeners) {
      for (Object listener : listeners) {
        WeakReference weakListener = (WeakReference) listener;
        LensFacing listenerObj = (LensFacing) weakListener.get();
        if (listenerObj != null) {
          listenerObj.onStop();
        }
      }
      listeners.clear();
    }
  }
}
