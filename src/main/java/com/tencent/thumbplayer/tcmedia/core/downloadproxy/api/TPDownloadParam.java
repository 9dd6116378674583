package com.tencent.thumbplayer.tcmedia.core.downloadproxy.api;

import java.util.ArrayList;
import java.util.Map;

// What the proxy is asked to download: the urls to try in order, the kind of download and its options.
public class TPDownloadParam {
    private final ArrayList<String> urls;
    private final int dlType;
    private final Map<String, Object> extInfo;

    public TPDownloadParam(ArrayList<String> urls, int dlType, Map<String, Object> extInfo) {
        this.urls = urls;
        this.dlType = dlType;
        this.extInfo = extInfo;
    }

    public ArrayList<String> getUrls() { return urls; }
    public int getDlType() { return dlType; }
    public Map<String, Object> getExtInfo() { return extInfo; }
}
