/*
 * Routes the player's log calls through one static, replaceable sink, which by default is
 * android.util.Log. Each log method first asks isLoggable, which needs logging enabled and the
 * call's level at or above the stored threshold. It then prefixes the tag with a decoded string
 * and passes tag and message to the sink. All of this state is static, so every caller shares the
 * same switch, threshold and sink.
 */
package com.tencent.thumbplayer.tcmedia.common.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * player logger
 */
public final class Logger2 {
    /**
     * Master switch read by isLoggable; when it is false, every log method drops its message.
     */
    private static boolean enabled = true;
    /**
     * Lowest level that passes isLoggable. Nothing in this class changes it, so with VERBOSE, the
     * smallest Android level, every level passes while logging is enabled.
     */
    private static int level = Log.VERBOSE;
    /**
     * Default sink that forwards each call unchanged to the matching android.util.Log method.
     */
    private static LogSink sink = new LogSink() {
        /**
         * log verbose message
         *
         * @param tag     tag
         * @param message message
         */
        @Override
        public final void v(String tag, String message) {
            Log.v(tag, message);
        }

        /**
         * log info message
         *
         * @param tag     tag
         * @param message message
         */
        @Override
        public final void i(String tag, String message) {
            Log.i(tag, message);
        }

        /**
         * log debug message
         *
         * @param tag     tag
         * @param message message
         */
        @Override
        public final void d(String tag, String message) {
            Log.d(tag, message);
        }

        /**
         * log warn message
         *
         * @param tag       tag
         * @param message   message
         * @param throwable throwable
         */
        @Override
        public final void w(String tag, String message, Throwable throwable) {
            Log.w(tag, message, throwable);
        }

        /**
         * log error message
         *
         * @param tag       tag
         * @param message   message
         * @param throwable throwable
         */
        @Override
        public final void e(String tag, String message, Throwable throwable) {
            Log.e(tag, message, throwable);
        }
    };

    /**
     * Replaces the sink for all callers at once; a null sink makes the next loggable call throw
     * NullPointerException.
     */
    public static void setSink(LogSink logSink) {
        sink = logSink;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Example: with the threshold at VERBOSE, isLoggable(Log.WARN) is true because WARN is greater
     * than VERBOSE, unless enabled is false.
     */
    public static boolean isLoggable(int logLevel) {
        return enabled && logLevel >= level;
    }

    public static void logVerbose(String tag, String message) {
        if (isLoggable(Log.VERBOSE)) {
            sink.v(StringDecoder._se_v1("").intern() + tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (isLoggable(Log.INFO)) {
            sink.i(StringDecoder._se_v1("").intern() + tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (isLoggable(Log.DEBUG)) {
            sink.d(StringDecoder._se_v1("").intern() + tag, message);
        }
    }

    public static void logWarn(String tag, String message) {
        if (isLoggable(Log.WARN)) {
            // Warnings without a throwable still go through the three-argument w, with null as the
            // throwable.
            sink.w(StringDecoder._se_v1("").intern() + tag, message, null);
        }
    }

    public static void logWarnThrowable(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            sink.w(StringDecoder._se_v1("").intern() + tag, message, throwable);
        }
    }

    public static void logError(String tag, String message) {
        if (isLoggable(Log.ERROR)) {
            sink.e(StringDecoder._se_v1("").intern() + tag, message, null);
        }
    }

    public static void logErrorThrowable(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            sink.e(StringDecoder._se_v1("").intern() + tag, message, throwable);
        }
    }
}
