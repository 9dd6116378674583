/*
 * Process-wide background tracker. init registers the one static instance for activity lifecycle
 * and component callbacks. An atomic flag goes to background when UI is hidden and back when an
 * activity is created or resumed, and each real change is pushed to the registered
 * ResultListeners. A second flag records whether the state is known yet, so isEnabled can read the
 * process importance from ActivityManager once before any callback fires.
 */
package app.api.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Tracks whether the app is in the background and tells its listeners when that changes. */
public final class PermissionHelper implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
  public static final PermissionHelper instance = new PermissionHelper();
  public final AtomicBoolean background = new AtomicBoolean();
  public final AtomicBoolean stateKnown = new AtomicBoolean();
  public final ArrayList listeners = new ArrayList();
  /**
   * Guarded by the instance lock, so concurrent init calls register the callbacks only once.
   */
  public boolean initialized;

  public static PermissionHelper getInstance() {
    return instance;
  }

  public static void init(Application application) {
    synchronized (instance) {
      if (!instance.initialized) {
        application.registerActivityLifecycleCallbacks(instance);
        application.registerComponentCallbacks(instance);
        instance.initialized = true;
      }
    }
  }

  public final void addListener(ResultListener listener) {
    // Uses the same lock as setBackground, so a listener added during a notification waits until
    // that loop ends.
    synchronized (instance) {
      listeners.add(listener);
    }
  }

  /** Whether the app is in the background; with readCurrent, asks the system the first time. */
  public final boolean isEnabled(boolean readCurrent) {
    if (readCurrent && !stateKnown.get()) {
      ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
      ActivityManager.getMyMemoryState(info);
      // getAndSet lets only the first thread here apply the system reading; an importance number
      // above IMPORTANCE_FOREGROUND means the process is less than foreground, so it counts as
      // background.
      if (!stateKnown.getAndSet(true) && info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        background.set(true);
      }
    }
    // Without readCurrent, or once the state is known, this returns the flag, which starts false.
    return background.get();
  }

  public final void setBackground(boolean isBackground) {
    synchronized (instance) {
      // Listeners run while the instance lock is held.
      for (Object listener : listeners) {
        ((ResultListener) listener).onBackgroundStateChanged(isBackground);
      }
    }
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // compareAndSet reports a change only on a background-to-foreground switch, so repeated
    // creates or resumes notify no one.
    boolean wasBackground = background.compareAndSet(true, false);
    stateKnown.set(true);
    if (wasBackground) {
      setBackground(false);
    }
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    // A resume counts the same as a create.
    onActivityCreated(activity, null);
  }

  @Override
  public final void onTrimMemory(int level) {
    // Only TRIM_MEMORY_UI_HIDDEN moves the app to background, and only once until an activity
    // comes back.
    if (level == TRIM_MEMORY_UI_HIDDEN && background.compareAndSet(false, true)) {
      stateKnown.set(true);
      setBackground(true);
    }
  }

  @Override
  public final void onActivityStarted(Activity activity) {}

  @Override
  public final void onActivityPaused(Activity activity) {}

  @Override
  public final void onActivityStopped(Activity activity) {}

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public final void onActivityDestroyed(Activity activity) {}

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {}

  @Override
  public final void onLowMemory() {}
}
