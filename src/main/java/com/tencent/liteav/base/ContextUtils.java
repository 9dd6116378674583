/*
 * Keeps one static context, preferring getApplicationContext when it is non-null, for the SDK's
 * static readers. getApplicationContext returns null until initApplicationContext has run.
 */
package com.tencent.liteav.base;

import android.content.Context;

/**
 * Holds the application context that the SDK's storage and system info read.
 */
public final class ContextUtils {
    private static Context applicationContext;
    private static String dataDirectorySuffix;

    private ContextUtils() {
    }

    public static void initApplicationContext(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setDataDirectorySuffix(String suffix) {
        dataDirectorySuffix = suffix;
    }
}
