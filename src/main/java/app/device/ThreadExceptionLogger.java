/*
 * Handles uncaught exceptions for threads from NamedThreadFactory by logging the thread name and
 * the throwable through Logger2 when logging is enabled.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

public class ThreadExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final NamedThreadFactory factory;

    public ThreadExceptionLogger(NamedThreadFactory namedThreadFactory) {
        this.factory = namedThreadFactory;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        // Nothing else is done with the throwable, so with logging off it is dropped without a
        // trace.
        if (Logger2.enabled) {
            String name = thread.getName();
            String str = "";
            Logger2.error(StringDecoder._se_v1(str).intern() + name + StringDecoder._se_v1(str).intern(), th);
        }
    }
}
