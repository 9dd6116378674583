package com.tencent.thumbplayer.tcmedia.proxy.resourceloader;

import com.tencent.thumbplayer.tcmedia.api.resourceloader.ITPAssetResourceLoaderListener;

// What the download proxy asks of a loader that gets an asset's bytes from the app.
public interface ResourceLoader {
    void setListener(ITPAssetResourceLoaderListener listener);

    void loadContentInformation();

    int loadData(int requestId, String key, long offset, long length);

    int cancelLoading(int requestId, String key, int loadId);

    long getContentLength(int requestId, String key);

    String getContentType(int requestId, String key);

    int getAvailableLength(int requestId, String key, long offset, long length);

    String getFilePath(int requestId, String key);

    void reset();

    void release();
}
