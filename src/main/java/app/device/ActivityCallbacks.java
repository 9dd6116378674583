package app.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Follows the app between foreground and background: a pause not followed by a resume within the
// delayed check sends the app to the background, which triggers an upload.
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    public final EventTracker tracker;

    public ActivityCallbacks(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        EventTracker.setStarted(tracker, true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        EventTracker.setStarted(tracker, false);
        EventTracker.scheduleDelayedCheck(tracker);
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
