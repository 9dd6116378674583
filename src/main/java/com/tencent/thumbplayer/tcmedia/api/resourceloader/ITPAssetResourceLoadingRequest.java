/*
 * A loading request gives access to its data request, which carries an integer request id.
 */
package com.tencent.thumbplayer.tcmedia.api.resourceloader;

public interface ITPAssetResourceLoadingRequest {
    interface DataRequest {
        int getRequestId();
    }

    DataRequest getDataRequest();
}
