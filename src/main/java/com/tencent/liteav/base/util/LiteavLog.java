/*
 * Static wrappers over android.util.Log for the info, warn, error and debug levels. Every
 * plain-message overload passes the message through String.valueOf, so a null message is logged as
 * the text null instead of reaching Log as null.
 */
package com.tencent.liteav.base.util;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public final class LiteavLog {
    private LiteavLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
