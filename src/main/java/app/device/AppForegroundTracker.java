/*
 * Lazily builds one process-wide tracker that registers activity lifecycle callbacks through
 * LifecycleListener and passes session start, end and reference tracking to a SessionStore, but
 * only when AppContext reports support. fetchInfo turns the store's foreground or background clip
 * data into a ShareLink. On the first non-null link it unregisters the callbacks, so later lookups
 * only read the store. The state flag from setEnabled gates only session start and end. When
 * unsupported, the session, tracking and lookup methods do nothing or return null.
 */
package app.device;

import android.app.Application;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

public class AppForegroundTracker {
    /**
     * Shared instance created by getInstance; the context from the first call decides how it is
     * built.
     */
    public static AppForegroundTracker instance;
    public Application application;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Weak reference read and written only through the static getActivityRef and setActivityRef
     * accessors.
     */
    public WeakReference me = null;
    /**
     * Starts true, so logSessionStart and logSessionEnd reach the store until setEnabled(false) is
     * called.
     */
    public boolean state = true;
    public SessionStore sessionStore;
    /**
     * Fixed at construction. When false, sessionStore, application and lifecycleCallbacks stay
     * null, which is why each method checks it first.
     */
    public final boolean supported;

    /**
     * CallRunnable bound to this tracker, handed out through getPendingCheck.
     */
    public final Runnable pendingCheck = new CallRunnable(this);

    public AppForegroundTracker(Context context) {
        // Support is checked only once, here; later changes in AppContext do not affect this
        // instance.
        if (AppContext.get().isSupported()) {
            boolean isSupported = true;
            this.supported = isSupported;
            this.sessionStore = new SessionStore(context);
            // The application context is cast to Application because only Application can register
            // activity lifecycle callbacks.
            this.application = (Application) context.getApplicationContext();
            LifecycleListener listener = new LifecycleListener(this);
            this.lifecycleCallbacks = listener;
            this.application.registerActivityLifecycleCallbacks(listener);
            return;
        }
        this.supported = false;
        if (Logger2.enabled) {
            Object[] args = new Object[0];
            Logger2.debug(StringDecoder._se_v1("").intern(), args);
        }
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static AppForegroundTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AppForegroundTracker.class) {
                if (instance == null) {
                    instance = new AppForegroundTracker(context);
                }
            }
        }
        return instance;
    }

    public void logSessionStart(String str) {
        if (!this.supported) {
            return;
        }
        // When disabled, the call is ignored rather than queued.
        if (this.state) {
            if (Logger2.enabled) {
                Object[] args = new Object[1];
                args[0] = str;
                Logger2.debug(StringDecoder._se_v1("").intern(), args);
            }
            this.sessionStore.start();
        }
    }

    /**
     * A null reference is dropped here, so the store is never passed null.
     */
    public void trackReference(WeakReference weakReference) {
        if (this.supported && weakReference != null) {
            this.sessionStore.track(weakReference);
        }
    }

    public void setEnabled(boolean enabled) {
        this.state = enabled;
    }

    public boolean isSupported() {
        return this.supported;
    }

    public ShareLink getCurrentInfo() {
        return fetchInfo(false);
    }

    public ShareLink fetchInfo(boolean foreground) {
        if (!this.supported) {
            return null;
        }
        // foreground true reads getForeground, false reads getBackground; getCurrentInfo always
        // passes false.
        ShareLink link = ShareLink.fromClipData(foreground ? this.sessionStore.getForeground() : this.sessionStore.getBackground());
        boolean logging = Logger2.enabled;
        if (link != null) {
            if (logging) {
                Object[] args = new Object[1];
                args[0] = link.getFlags();
                Logger2.debug(StringDecoder._se_v1("").intern(), args);
            }
            // Once a link has been found, lifecycle tracking is no longer needed.
            if (!(this.application == null || this.lifecycleCallbacks == null)) {
                this.application.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
                // Clearing the field makes later successful lookups skip unregistering, so the
                // callbacks are removed only once.
                this.lifecycleCallbacks = null;
            }
        } else if (logging) {
            Object[] args = new Object[0];
            Logger2.debug(StringDecoder._se_v1("").intern(), args);
        }
        return link;
    }

    public void logSessionEnd(String str) {
        if (!this.supported) {
            return;
        }
        if (this.state) {
            if (Logger2.enabled) {
                Object[] args = new Object[1];
                args[0] = str;
                Logger2.debug(StringDecoder._se_v1("").intern(), args);
            }
            // Ending mirrors logSessionStart, with the same support and state gates.
            this.sessionStore.end();
        }
    }

    public static Runnable getPendingCheck(AppForegroundTracker tracker) {
        return tracker.pendingCheck;
    }

    public static WeakReference getActivityRef(AppForegroundTracker tracker) {
        return tracker.me;
    }

    /**
     * Returns its argument, so callers can store and use the reference in one expression.
     */
    public static WeakReference setActivityRef(AppForegroundTracker tracker, WeakReference weakReference) {
        tracker.me = weakReference;
        return weakReference;
    }
}
