package com.tencent.thumbplayer.tcmedia.core.downloadproxy.api;

import java.util.ArrayList;
import java.util.Map;

// What the proxy is asked to download: the urls to try in order, the kind of download and its options.
public class TPDownloadParam {
    public TPDownloadParam(ArrayList<String> urls, int dlType, Map<String, Object> extInfo) {
    }
}
