/*
 * Process-wide holder of background threads: a cached pool, a single-thread scheduler, and
 * HandlerThreads started on request. One shared HandlerThread is made lazily and made again once
 * it has died. recycle clears a handler's queue and quits the thread unless it is the current
 * shared one, so the shared thread outlives its users.
 */
package com.tencent.thumbplayer.tcmedia.utils;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

// The player's shared background threads.
public final class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    private HandlerThread sharedHandlerThread;

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public synchronized HandlerThread obtainSharedHandlerThread() {
        // A shared thread that has quit is replaced, so callers should ask again instead of
        // keeping an old one.
        if (sharedHandlerThread == null || !sharedHandlerThread.isAlive()) {
            sharedHandlerThread = obtainHandlerThread(StringDecoder._se_v1("").intern());
        }
        return sharedHandlerThread;
    }

    public HandlerThread obtainHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        // Started before it is returned, so its looper can be asked for right away.
        thread.start();
        return thread;
    }

    // Stops a thread obtained here, unless it is the shared one.
    public synchronized void recycle(HandlerThread thread, Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message of this handler.
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null && thread != sharedHandlerThread) {
            thread.quit();
        }
    }
}
