/*
 * Creates one main-looper Handler on first request and tells whether the caller is on the main
 * thread by comparing loopers.
 */
package com.tencent.liteav.base;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private static Handler uiThreadHandler;

    private ThreadUtils() {
    }

    /**
     * Synchronized, so concurrent first calls create only one handler.
     */
    public static synchronized Handler getUiThreadHandler() {
        if (uiThreadHandler == null) {
            uiThreadHandler = new Handler(Looper.getMainLooper());
        }
        return uiThreadHandler;
    }

    public static boolean runningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
