package com.tencent.thumbplayer.tcmedia.core.downloadproxy.api;

import android.content.Context;

// A download proxy of the player: caches and serves media for the core.
public interface ITPDownloadProxy {
    int init(Context context, TPDLProxyInitParam param);

    void setLogListener(ITPDLProxyLogListener listener);

    void pushEvent(int event);

    void setUserData(String key, Object value);

    void setMaxStorageSizeMB(long sizeMB);
}
