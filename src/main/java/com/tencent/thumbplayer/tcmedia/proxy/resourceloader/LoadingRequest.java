/*
 * Describes one byte range of content the app supplies, from offset up to offset + length. Setters
 * fill in the data file path and other parts after construction, and getReadableLength then
 * measures how much of the range the file already holds. Once cancel runs, every length query
 * returns zero.
 */
package com.tencent.thumbplayer.tcmedia.proxy.resourceloader;

import android.os.Looper;

import com.tencent.thumbplayer.tcmedia.api.resourceloader.ITPAssetResourceLoadingRequest;
import com.tencent.thumbplayer.tcmedia.api.resourceloader.TPAssetResourceLoadingContentInformationRequest;

import java.io.File;

// A range of the content that the app is asked to write into the data file.
public class LoadingRequest implements ITPAssetResourceLoadingRequest, ITPAssetResourceLoadingRequest.DataRequest {
    private final long offset;
    private final long length;
    private final int requestId;
    private final boolean reachesEnd;
    /**
     * Volatile, so a cancel made on one thread is seen by the next length query on any other.
     */
    private volatile boolean cancelled;
    private Looper callbackLooper;
    private String dataFilePath;
    private TPAssetResourceLoadingContentInformationRequest contentInformation;

    public LoadingRequest(long offset, long length, int requestId, boolean reachesEnd) {
        this.offset = offset;
        this.length = length;
        this.requestId = requestId;
        this.reachesEnd = reachesEnd;
    }

    // Bytes from position on that the file already holds within this request's range.
    public int getReadableLength(long position) {
        if (cancelled || dataFilePath == null || position < offset || position >= offset + length) {
            return 0;
        }
        long end = Math.min(new File(dataFilePath).length(), offset + length);
        // Example with offset 100 and length 50, where positions 100 to 149 pass the check above:
        // a file of 130 bytes and position 110 give min(130, 150) - 110 = 20, and position 140
        // gives -10, clamped to 0. A file that does not exist has length 0, so the result is 0.
        return (int) Math.max(0, end - position);
    }

    public void cancel() {
        cancelled = true;
    }

    public void setCallbackLooper(Looper looper) {
        this.callbackLooper = looper;
    }

    public void setDataFilePath(String path) {
        this.dataFilePath = path;
    }

    public void setContentInformationRequest(TPAssetResourceLoadingContentInformationRequest request) {
        this.contentInformation = request;
    }

    @Override
    public DataRequest getDataRequest() {
        return this;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }
}
