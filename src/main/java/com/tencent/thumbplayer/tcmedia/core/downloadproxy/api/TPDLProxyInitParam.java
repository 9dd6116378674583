package com.tencent.thumbplayer.tcmedia.core.downloadproxy.api;

public class TPDLProxyInitParam {
    private final int platform;
    private final String appVersion;
    private final String guid;
    private final String cacheDir;
    private final String dataDir;
    private final String configDir;

    public TPDLProxyInitParam(int platform, String appVersion, String guid, String cacheDir, String dataDir, String configDir) {
        this.platform = platform;
        this.appVersion = appVersion;
        this.guid = guid;
        this.cacheDir = cacheDir;
        this.dataDir = dataDir;
        this.configDir = configDir;
    }

    public int getPlatform() { return platform; }
    public String getAppVersion() { return appVersion; }
    public String getGuid() { return guid; }
    public String getCacheDir() { return cacheDir; }
    public String getDataDir() { return dataDir; }
    public String getConfigDir() { return configDir; }
}
