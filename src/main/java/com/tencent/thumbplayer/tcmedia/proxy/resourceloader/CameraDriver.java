/*
 * Hands player data requests to an external listener and tracks those the listener promises to
 * serve. loadData and cancelLoading only post messages; a Handler on the supplied or shared looper
 * turns them into LoadingRequest objects or cancellations. Content information (type, total size,
 * file path) is filled in by the listener in loadContentInformation and later sets request
 * lengths, end-of-content detection and the file the player reads. Pending requests sit in a list
 * guarded by this object's monitor, which getAvailableLength scans. reset cancels everything and
 * clears state; release also recycles the threads and nulls the fields.
 */
package com.tencent.thumbplayer.tcmedia.proxy.resourceloader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.api.resourceloader.ITPAssetResourceLoaderListener;
import com.tencent.thumbplayer.tcmedia.api.resourceloader.ITPAssetResourceLoadingRequest;
import com.tencent.thumbplayer.tcmedia.api.resourceloader.TPAssetResourceLoadingContentInformationRequest;
import com.tencent.thumbplayer.tcmedia.core.downloadproxy.utils.TPDLFileSystem;
import com.tencent.thumbplayer.tcmedia.core.downloadproxy.utils.TPDLIOUtil;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;
import com.tencent.thumbplayer.tcmedia.utils.ThreadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CameraDriver implements ResourceLoader
{
    private static String tag = "";
    /**
     * Its looper is given to every LoadingRequest as the callback looper; obtained in the
     * constructor and recycled in release.
     */
    private HandlerThread callbackThread;
    /**
     * Null after release, so sendLoaderMessage then drops every message.
     */
    private LoaderHandler handler;
    private Context context;
    /**
     * Last id returned by loadData; ids start at 1 and grow by one per call.
     */
    private int requestCounter;

    /**
     * Total content bytes reported by the listener; 0 means unknown, which turns off end detection
     * and makes computeLength fall back.
     */
    private long totalSize;

    private ITPAssetResourceLoaderListener listener;
    private TPAssetResourceLoadingContentInformationRequest contentInfoRequest;
    /**
     * Touched only through synchronized helpers, each of which checks for the null that release
     * leaves.
     */
    private ArrayList<LoadingRequest> pendingRequests;

    private String contentType;
    private String filePath;
    /**
     * Cache file created once and reused by all later requests until reset deletes it.
     */
    private String cachePath;
    private String fileSuffix;

    /**
     * Set only when no looper is passed in; otherwise release passes null for it to recycle.
     */
    private HandlerThread workerThread;

    public CameraDriver(Context context, Looper looper)
    {
        this.totalSize = 0;

        this.contentType = "";
        this.filePath = "";
        this.cachePath = "";
        this.fileSuffix = StringDecoder._se_v1("").intern();

        this.requestCounter = 0;
        this.context = context;
        this.pendingRequests = new ArrayList();

        Looper temp_looper;
        // Without a caller looper, a shared handler thread supplies one and is kept so release can
        // return it.
        if(looper == null)
        {
            this.workerThread = ThreadManager.getInstance().obtainSharedHandlerThread();
            temp_looper = this.workerThread.getLooper();
        }
        else
        {
            temp_looper = looper;
        }

        this.handler = new LoaderHandler(temp_looper);
        this.callbackThread = ThreadManager.getInstance().obtainHandlerThread(StringDecoder._se_v1("").intern());
    }

    /**
     * Takes the largest readable length any pending request reports at offset, so overlapping
     * requests do not add up: reports of 100 and 300 give 300. An empty or released list gives 0.
     */
    private synchronized int getPendingLength(long offset)
    {
        if (this.pendingRequests == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < this.pendingRequests.size(); i++)
        {
            LoadingRequest request = this.pendingRequests.get(i);

            len = Math.max(len, request.getReadableLength(offset));
        }
        return len;
    }

    /**
     * A positive length is treated as an end position, not a byte count: offset 1000 and length
     * 5000 give 4000. Otherwise it reads to the end of content, so totalSize 8000 and offset 1000
     * give 7000.
     */
    private long computeLength(long offset, long length)
    {
        long computeLength;
        if (length > 0L) {
            computeLength = length - offset;
        } else if (this.totalSize > 0L) {
            computeLength = this.totalSize - offset;
        } else {
            // total size unknown: fall back to 512 MB
            computeLength = 536870912L;
        }
        return computeLength;
    }

    /**
     * Linear search on the data request id; null when absent or after release.
     */
    private synchronized LoadingRequest findRequest(int reqId)
    {
        if (this.pendingRequests == null) {
            return null;
        }
        LoadingRequest request = null;
        for (int i = 0; i < this.pendingRequests.size(); i++)
        {
            request = this.pendingRequests.get(i);
            if (request.getDataRequest().getRequestId() == reqId) {
                return request;
            }
        }
        return null;
    }

    /**
     * The name joins the formatted current time, the request id and fileSuffix, but only the first
     * call creates a file; later calls with other ids get the same path.
     */
    private String getCachePath(Context context, int reqId)
    {

        if (TextUtils.isEmpty(this.cachePath))
        {
            String name = new SimpleDateFormat(StringDecoder._se_v1("").intern()).format(new Date());
            String fileName = name + StringDecoder._se_v1("").intern() + Integer.valueOf(reqId) + this.fileSuffix;
            File cacheFile = TPDLFileSystem.getExternalCacheFile(context, StringDecoder._se_v1("").intern(), fileName);

            TPDLIOUtil.createFile(cacheFile);

            this.cachePath = cacheFile.getAbsolutePath();
        }
        return this.cachePath;
    }

    /**
     * The listener callbacks that a message triggers run on the handler's looper, not on the
     * caller's thread.
     */
    private void sendLoaderMessage(int what, int arg1, int arg2, Object obj)
    {
        if (this.handler != null)
        {
            Message msg = this.handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            this.handler.sendMessage(msg);
        }
    }

    private synchronized void addRequest(LoadingRequest request)
    {
        if (this.pendingRequests != null) {
            this.pendingRequests.add(request);
        }
    }

    /**
     * Runs on the handler thread; an unknown id is only logged and the listener is not told.
     */
    private void cancelRequest(int reqId)
    {
        LoadingRequest request = findRequest(reqId);
        if (request == null)
        {
            TPLogUtil.e(tag, StringDecoder._se_v1("").intern() + reqId + StringDecoder._se_v1("").intern());
            return;
        }
        request.cancel();

        TPLogUtil.i(tag, StringDecoder._se_v1("").intern() + String.valueOf(reqId));

        // The request leaves the pending list before the listener hears of the cancel, so
        // getAvailableLength stops counting it first.
        removeRequest(request);

        this.listener.didCancelLoadingRequest(request);
    }

    private synchronized void removeRequest(LoadingRequest request)
    {
        if (this.pendingRequests != null) {
            this.pendingRequests.remove(request);
        }
    }

    private String getPreparedFilePath()
    {
        return this.filePath;
    }

    /**
     * Runs with this loader's monitor held, including during each listener callback.
     */
    private synchronized void cancelAllRequests()
    {
        if (this.pendingRequests != null)
        {
            for (ITPAssetResourceLoadingRequest request : this.pendingRequests)
            {
                ((LoadingRequest)request).cancel();
                this.listener.didCancelLoadingRequest(request);
            }
            // Clearing after the loop keeps the list unchanged while it is being iterated.
            this.pendingRequests.clear();
        }
    }

    /**
     * Returns 0 on every path; the cancel itself happens later on the handler thread.
     */
    @Override
    public int cancelLoading(int requestId, String key, int keyType)
    {
        if (this.listener == null)
        {
            TPLogUtil.e(tag, StringDecoder._se_v1("").intern());
            return 0;
        }
        sendLoaderMessage(257, keyType, 0, null);

        return 0;
    }

    /**
     * Returns the new id at once, although the request is built later on the handler thread;
     * returns 0 when no listener is set.
     */
    @Override
    public int loadData(int requestId, String key, long offset, long length)
    {
        if (this.listener == null)
        {
            TPLogUtil.e(tag, StringDecoder._se_v1("").intern());
            return 0;
        }
        TPLogUtil.i(tag, StringDecoder._se_v1("").intern() + requestId +
                StringDecoder._se_v1("").intern() + key +
                StringDecoder._se_v1("").intern() + offset + StringDecoder._se_v1("").intern() + length);

        // The first call returns 1; the counter is stored only after the message is posted.
        int reqId = this.requestCounter + 1;

        LoadParams params = new LoadParams();
        params.offset = offset;
        params.length = length;
        params.key = key;

        sendLoaderMessage(256, requestId, reqId, params);

        this.requestCounter = reqId;

        return reqId;
    }

    /**
     * Carries offset, length and key across the message, whose own fields hold just two ints.
     */
    public static class LoadParams
    {
        long offset;
        long length;
        String key;

        private LoadParams() {}
    }

    /**
     * 0 until loadContentInformation has run, and again after reset.
     */
    @Override
    public long getContentLength(int requestId, String key)
    {
        return this.totalSize;
    }

    /**
     * Runs synchronously on the caller's thread; loads posted before it see a total size of 0. The
     * filled request object is kept and attached to every later LoadingRequest.
     */
    @Override
    public void loadContentInformation()
    {
        if (this.listener == null)
        {
            TPLogUtil.e(tag, StringDecoder._se_v1("").intern());
            return;
        }
        this.contentInfoRequest = new TPAssetResourceLoadingContentInformationRequest();

        this.listener.fillInContentInformation(this.contentInfoRequest);

        this.contentType = this.contentInfoRequest.contentType;
        this.totalSize = this.contentInfoRequest.dataTotalSize;
        this.filePath = this.contentInfoRequest.dataFilePath;

        TPLogUtil.i(tag, StringDecoder._se_v1("").intern() + this.totalSize + StringDecoder._se_v1("").intern() + this.filePath);
    }

    @Override
    public void setListener(ITPAssetResourceLoaderListener listener)
    {
        this.listener = listener;
    }

    /**
     * Clamps the best pending length to the requested one: pending 300 with length 200 gives 200.
     * When nothing is readable it returns -1, not 0.
     */
    @Override
    public int getAvailableLength(int requestId, String key, long offset, long length)
    {
        TPLogUtil.d(tag, StringDecoder._se_v1("").intern() + offset + StringDecoder._se_v1("").intern() + length);

        int len = (int)Math.min(getPendingLength(offset), length);
        if (len <= 0) {
            return -1;
        }
        TPLogUtil.d(tag, StringDecoder._se_v1("").intern() + requestId + StringDecoder._se_v1("").intern() + offset + StringDecoder._se_v1("").intern() + length + StringDecoder._se_v1("").intern() + len);

        return len;
    }

    /**
     * A path supplied by the listener wins; otherwise the lazily created cache file is used.
     */
    @Override
    public String getFilePath(int requestId, String key)
    {
        String preparedFilePath = getPreparedFilePath();
        if (!TextUtils.isEmpty(preparedFilePath)) {
            return preparedFilePath;
        }
        return getCachePath(this.context, requestId);
    }

    /**
     * Cancels requests first, then clears content information, deletes the cache file and finally
     * drops queued messages.
     */
    @Override
    public void reset()
    {
        TPLogUtil.i(tag, StringDecoder._se_v1("").intern());

        cancelAllRequests();
        this.totalSize = 0L;
        this.contentType = "";
        this.filePath = "";
        if (!TextUtils.isEmpty(this.cachePath))
        {
            try
            {
                new File(this.cachePath).delete();
                // The path is cleared whatever delete returns; it stays set only if an exception
                // is thrown.
                this.cachePath = "";
            }
            catch (Exception ex)
            {
                TPLogUtil.e(tag, StringDecoder._se_v1("").intern() + ex.toString());
            }
        }
        if (this.handler != null) {
            // Removing queued messages last discards loads and cancels posted but not yet handled.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handles 256 as load and 257 as cancel and ignores other codes; every message is dropped
     * while no listener is set.
     */
    public class LoaderHandler
            extends Handler
    {
        public LoaderHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            TPLogUtil.d(CameraDriver.tag, StringDecoder._se_v1("").intern() + msg.what);
            if (CameraDriver.this.listener == null) {
                return;
            }
            long offset;
            long length;
            String key;
            int reqId;
            int keyType;
            LoadParams params;
            switch (msg.what)
            {
                case 256:
                    TPLogUtil.i(CameraDriver.tag, StringDecoder._se_v1("").intern());

                    params = (LoadParams)msg.obj;
                    offset = params.offset;
                    length = params.length;
                    key = params.key;
                    reqId = msg.arg1;
                    keyType = msg.arg2;

                    TPLogUtil.i(CameraDriver.tag, StringDecoder._se_v1("").intern() + offset + StringDecoder._se_v1("").intern() + length + StringDecoder._se_v1("").intern() + keyType);

                    long computeLength = CameraDriver.this.computeLength(offset, length);
                    // A non-positive length, such as an offset beyond the known total size, drops
                    // the load without creating a request or telling the listener.
                    if (computeLength <= 0L)
                    {
                        TPLogUtil.e(CameraDriver.tag, StringDecoder._se_v1("").intern());
                        return;
                    }
                    startLoading(offset, computeLength, key, reqId, keyType);
                    break;
                case 257:
                    TPLogUtil.i(CameraDriver.tag, StringDecoder._se_v1("").intern());
                    CameraDriver.this.cancelRequest(msg.arg1);
                    break;
            }
        }

        /**
         * Builds a request wired to the callback looper, file path and content information; it is
         * kept as pending only when the listener says it will wait for the resource.
         */
        private void startLoading(long offset, long length, String key, int requestId, int reqType)
        {
            // Checked before the new request exists, so a flush cancels only older requests.
            boolean isEnd = shouldFlush(offset, length);

            LoadingRequest lr = new LoadingRequest(offset, length, reqType, isEnd);
            lr.setCallbackLooper(CameraDriver.this.callbackThread.getLooper());
            String filePath = CameraDriver.this.getFilePath(requestId, key);

            lr.setDataFilePath(filePath);
            lr.setContentInformationRequest(CameraDriver.this.contentInfoRequest);
            if (CameraDriver.this.listener.shouldWaitForLoadingOfRequestedResource(lr))
            {
                CameraDriver.this.addRequest(lr);

                TPLogUtil.i(CameraDriver.tag, "" + String.valueOf(reqType));
            }
        }

        // a request reaching the end of the content cancels all pending ones
        private boolean shouldFlush(long offset, long length)
        {
            // With totalSize 8000, offset 6000 and length 2000, 8000 >= 8000 marks the end; an
            // unknown size never does.
            boolean isEnd = (CameraDriver.this.totalSize > 0L) && (offset + length >= CameraDriver.this.totalSize);
            if (isEnd) {
                CameraDriver.this.cancelAllRequests();
            }
            return isEnd;
        }
    }

    /**
     * Empty until loadContentInformation has run, and again after reset.
     */
    @Override
    public String getContentType(int requestId, String key)
    {
        return this.contentType;
    }

    /**
     * reset runs first so requests are cancelled and messages removed while the handler still
     * exists; afterwards posting is a no-op and pending lengths read as 0.
     */
    @Override
    public void release()
    {
        TPLogUtil.i(tag, StringDecoder._se_v1("").intern());

        reset();

        ThreadManager.getInstance().recycle(this.workerThread,this.handler);
        ThreadManager.getInstance().recycle(this.callbackThread,null);

        this.workerThread = null;
        this.callbackThread = null;
        this.handler = null;
        this.pendingRequests = null;
    }

}
