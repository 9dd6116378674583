/*
 * Log callback for the download proxy. Each level passes an object tag, an integer code, a log tag
 * and a message, and returns an int.
 */
package com.tencent.thumbplayer.tcmedia.core.downloadproxy.api;

public interface ITPDLProxyLogListener {
    int d(String objTag, int code, String tag, String msg);

    int i(String objTag, int code, String tag, String msg);

    int w(String objTag, int code, String tag, String msg);

    int e(String objTag, int code, String tag, String msg);
}
