// Stand-in for the player SDK's download-proxy native helper. The native library is not part of
// this build, so it has no version to report.
package com.tencent.thumbplayer.tcmedia.core.downloadproxy.api;

public final class TPDownloadProxyHelper {
    public static String getNativeLibVersion() {
        return "";
    }
}
