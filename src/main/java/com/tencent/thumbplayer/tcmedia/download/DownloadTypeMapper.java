package com.tencent.thumbplayer.tcmedia.download;

// The player's download types and the proxy's: 0 plain file, 1 HLS, 2 DASH, 3 offline file;
// anything else is downloaded as a plain file.
public final class DownloadTypeMapper {
    public static int toProxyDlType(int dlType) {
        return dlType >= 0 && dlType <= 3 ? dlType : 0;
    }
}
