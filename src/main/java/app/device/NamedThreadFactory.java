/*
 * Creates threads named with a fixed prefix plus a counter that starts at 1. Each thread gets a
 * ThreadExceptionLogger for uncaught exceptions.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    /**
     * getAndIncrement is atomic, so concurrent newThread calls still get distinct numbers.
     */
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        String str = "";
        Thread thread = new Thread(r, StringDecoder._se_v1(str).intern() + this.threadNumber.getAndIncrement());
        thread.setUncaughtExceptionHandler(new ThreadExceptionLogger(this));
        return thread;
    }
}
