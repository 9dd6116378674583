/*
 * Runs work on the main thread through one Handler, which is bound to the main Looper when the
 * class loads.
 */
package com.tencent.thumbplayer.tcmedia.common.log;

import android.os.Handler;
import android.os.Looper;

public final class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Queues the runnable and returns at once without waiting for it to run; the boolean from
     * Handler.post is dropped.
     */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
