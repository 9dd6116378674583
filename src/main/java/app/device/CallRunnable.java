/*
 * A Runnable that, when run, calls logSessionEnd on the tracker given at construction with a
 * literal string.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

public class CallRunnable implements Runnable {

    public final AppForegroundTracker target;

    public CallRunnable(AppForegroundTracker target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.logSessionEnd(H9f741363._se_v1("").intern());
    }
}
