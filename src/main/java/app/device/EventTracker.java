/*
 * Collects analytics-style records and hands them to an EventWorker that runs on a dedicated
 * HandlerThread started in the constructor. Timing, custom-event and launch records are built with
 * ResultRecord factories, checked, and passed to worker.enqueue on the caller's thread. Activity
 * lifecycle callbacks are registered at most once under lock. A separate named thread runs
 * WorkerRunnable, and postDelayedTask schedules a DelayedCheck on the main looper. The static
 * methods read or set the tracker's queue, worker, started flag and upload check through a tracker
 * reference.
 */
package app.device;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9f741363;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Public methods to track events and app launches.
 */
public class EventTracker {

    /**
     * Guards only the one-time creation and registration of lifecycleCallbacks.
     */
    public final Object lock = new Object();
    /**
     * Capacity 1, so it holds at most one element at a time.
     */
    public final LinkedBlockingQueue eventQueue;
    public final Application application;
    public final EventWorker worker;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public boolean started;

    public EventTracker(AppEnvironment environment) {
        this.eventQueue = new LinkedBlockingQueue(1);
        this.started = false;
        this.application = (Application) AppContext.getInstance().getApplication();
        // thread.getLooper() below waits for this thread's looper, so the thread has to be started
        // before the worker is built.
        HandlerThread thread = new HandlerThread(H9f741363._se_v1("")
                .intern());
        thread.setUncaughtExceptionHandler(new ThreadExceptionLogger2(this));
        // 起一个线程去处理数据
        thread.start();
        this.worker = new EventWorker(thread.getLooper(), environment);
    }

    /**
     * Repeated calls register nothing more, because the field is checked inside the lock.
     */
    public void registerLifecycleCallbacks() {
        synchronized (this.lock) {
            if (this.lifecycleCallbacks == null) {
                this.lifecycleCallbacks = new ActivityCallbacks(this);
                this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
            }
        }
    }

    /**
     * Durations below 1 are dropped; any other duration becomes a timed record marked ok.
     */
    public void trackTiming(long duration) {
        if (duration < 1) {
            return;
        }
        ResultRecord record = ResultRecord.createTimed(duration);
        record.setOk(true);
        this.worker.enqueue(record);
    }

    /**
     * Rejects a name that is empty or contains a comma or semicolon, and an extras map with more
     * than 10 entries, logging only when Logger2 is enabled; a null map passes. For example,
     * "buy,now" is dropped, and so is a map with 11 entries.
     */
    public void trackEvent(String category, long time, Map map) {
        if (!isValidEventName(category)) {
            if (Logger2.enabled) {
                Logger2.warn(EventTypes.INVALID_EVENT_NAME.getMessage(), category);
            }
            return;
        }
        if (map != null && map.size() > 10) {
            if (Logger2.enabled) {
                Logger2.error(EventTypes.TOO_MANY_EXTRAS.getMessage());
            }
            return;
        }
        ResultRecord record = ResultRecord.createWithExtras(category, time, map);
        this.worker.enqueue(record);
    }

    public final boolean isValidEventName(String category) {
        return !TextUtils.isEmpty(category) && category.indexOf(',') < 0 && category.indexOf(';') < 0;
    }

    /**
     * Each call starts another thread running WorkerRunnable with this tracker, under a literal
     * name.
     */
    public void startWorkerThread() {
        Thread thread = new Thread(new WorkerRunnable(this));
        thread.setName(H9f741363._se_v1("").intern());
        thread.start();
    }

    /**
     * Queues an empty record marked ok on each call; no duplicate check is made here.
     */
    public void trackAppLaunch() {
        ResultRecord record = ResultRecord.createEmpty();
        record.setOk(true);
        this.worker.enqueue(record);
    }

    /**
     * Every condition must hold: remote config present and of kind two, the user not opted out,
     * client info available and not blocked. The first failing check returns false.
     */
    public final boolean isUploadAllowed() {
        RemoteConfig remoteConfig = AppContext.getInstance().getRemoteConfig();
        if ((remoteConfig == null) || !remoteConfig.isKindTwo()) {
            return false;
        } else if (AppContext.getInstance().isOptedOut()) {
            return false;
        } else if (AppContext.getInstance().getClientInfo() == null) {
            return false;
        } else if (AppContext.getInstance().isBlocked()) {
            return false;
        }
        return true;
    }

    /**
     * Creates a main-looper Handler each call and posts a DelayedCheck one second later, so it can
     * be called from any thread.
     */
    public final void postDelayedTask() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new DelayedCheck(this), 1000L);
    }

    /**
     * Static accessors that reach the tracker's private state and steps through a reference passed
     * in.
     */
    public static LinkedBlockingQueue getEventQueue(EventTracker obj) {
        return obj.eventQueue;
    }

    /**
     * Returns the value it stored, so callers can assign and test it in one expression.
     */
    public static boolean setStarted(EventTracker obj, boolean start) {
        obj.started = start;
        return start;
    }

    public static void scheduleDelayedCheck(EventTracker obj) {
        obj.postDelayedTask();
    }

    public static EventWorker getWorker(EventTracker obj) {
        return obj.worker;
    }

    public static boolean isStarted(EventTracker obj) {
        return obj.started;
    }

    public static boolean checkUploadAllowed(EventTracker obj) {
        return obj.isUploadAllowed();
    }
}
