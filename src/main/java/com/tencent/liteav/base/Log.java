/*
 * Returns a Throwable's stack trace as a string, as android.util.Log formats it.
 */
package com.tencent.liteav.base;

public final class Log {
    private Log() {
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
}
