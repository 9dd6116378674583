/*
 * Implements LogSink by passing each level's tag and message directly to the matching
 * android.util.Log method.
 */
package app.log2

import android.util.Log

public class AndroidLogger : LogSink {
    override fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun error(
        tag: String,
        message: String?,
        throwable: Throwable?
    ) {
        // Message and throwable can each be null and are forwarded unchanged.
        Log.e(tag, message, throwable)
    }

    override fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
