/*
 * Built from a platform, an app version, a guid and three directory paths, the same kinds of
 * values TPPlayerConfig provides, and passed to ITPDownloadProxy.init.
 */
package com.tencent.thumbplayer.tcmedia.core.downloadproxy.api;

public class TPDLProxyInitParam {
    public TPDLProxyInitParam(int platform, String appVersion, String guid, String cacheDir, String dataDir, String configDir) {
    }
}
