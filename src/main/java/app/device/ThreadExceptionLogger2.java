/*
 * Uncaught-exception handler set on the event tracker's HandlerThread; when Logger2 is enabled, it
 * logs an error with the thread name between literals and the throwable, otherwise nothing
 * happens.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

public class ThreadExceptionLogger2 implements Thread.UncaughtExceptionHandler {

    public final EventTracker tracker;

    public ThreadExceptionLogger2(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void uncaughtException(Thread worker, Throwable ex) {
        if (Logger2.enabled) {
            Logger2.error(H9f741363._se_v1("").intern() + worker.getName()
                    + H9f741363._se_v1("")
                    .intern(), ex);
        }
    }
}
