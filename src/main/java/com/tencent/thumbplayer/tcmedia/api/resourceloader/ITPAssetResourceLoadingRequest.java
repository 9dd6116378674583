package com.tencent.thumbplayer.tcmedia.api.resourceloader;

public interface ITPAssetResourceLoadingRequest {
    interface DataRequest {
        int getRequestId();

        long getRequestedOffset();

        long getRequestedLength();
    }

    DataRequest getDataRequest();

    String getDataFilePath();

    boolean isCancelled();
}
