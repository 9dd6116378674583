/*
 * Log output with verbose, info and debug levels taking a tag and a message; the warning and error
 * levels also take a Throwable.
 */
package com.tencent.thumbplayer.tcmedia.common.log;

public interface LogSink {
    void v(String tag, String message);

    void i(String tag, String message);

    void d(String tag, String message);

    void w(String tag, String message, Throwable throwable);

    void e(String tag, String message, Throwable throwable);
}
