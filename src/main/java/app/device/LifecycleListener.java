/*
 * Drives the foreground tracker from activity callbacks on the main thread. Each resume cancels
 * the pending background check, keeps the activity weakly and logs a session start under its class
 * name. Each pause schedules that same check one second later.
 */
package app.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

// Starts a session when an activity resumes; a pause ends it unless another activity resumes within a second.
public class LifecycleListener implements Application.ActivityLifecycleCallbacks {

    public final AppForegroundTracker tracker;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public LifecycleListener(AppForegroundTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing the shared check here lets a switch between two activities (a pause and then a
        // resume within a second) keep the session going.
        handler.removeCallbacks(AppForegroundTracker.getPendingCheck(tracker));
        WeakReference ref = AppForegroundTracker.setActivityRef(tracker, new WeakReference<>(activity));
        tracker.trackReference(ref);
        tracker.logSessionStart(activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Posting to the main looper runs the check on the same thread as the removal in
        // onActivityResumed.
        handler.postDelayed(AppForegroundTracker.getPendingCheck(tracker), 1000L);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
