/*
 * Thin wrappers over android.util.Log at four levels; String.valueOf turns a null message into
 * "null" before it is logged.
 */
package com.tencent.thumbplayer.tcmedia.utils;

import android.util.Log;

public final class TPLogUtil {
    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable throwable) {
        // Uses the throwable's text as the message and passes the throwable too, so its stack
        // trace is logged.
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
