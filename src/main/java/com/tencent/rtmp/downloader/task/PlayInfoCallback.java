/*
 * Receives the play-info result for one download task and moves it to the next step in
 * VodDownloadManager. On failure the task is dropped from the manager's active list and reported.
 * On success, a task that was already stopped is dropped and reported as stopped. Otherwise
 * overlay keys are derived when needed and the task goes to VodDownloadManager.prepareTask. The
 * manager's tasks list is changed only under its own lock.
 */
package com.tencent.rtmp.downloader.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.txcvodplayer.cache.HlsCacheManager;
import com.tencent.liteav.txcvodplayer.config.HlsCacheEntry;
import com.tencent.liteav.txcvodplayer.hlsencoder.TXCHLSEncoder;
import com.tencent.rtmp.TXPlayInfoParams;

public final class PlayInfoCallback implements HlsCacheEntry.PlayInfoListener
{

    // VodManager
    final VodDownloadManager manager;

    // 下载任务
    final DownloadTask       task;

    public PlayInfoCallback(VodDownloadManager manager, DownloadTask task)
    {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onError(int code, String err)
    {
        String bf = StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + err;
        LiteavLog.w(StringDecoder._se_v1("").intern(), bf);

        // 删除 task
        synchronized (manager.tasks)
        {
            manager.tasks.remove(task);
        }

        // failure
        if (manager.listener != null)
        {
            // Code -1 becomes -5005 and every other code becomes -5001, including the -2 this
            // class raises itself.
            int errorCode = -5001;
            if (code == -1)
            {
                errorCode = -5005;
            }

            manager.listener.onDownloadError(task, errorCode, err);
        }
    }

    @Override
    public void onSuccess(HlsCacheEntry entry, TXPlayInfoParams info)
    {
        String bf = StringDecoder._se_v1("").intern();
        bf += info.toString();
        LiteavLog.i(StringDecoder._se_v1("").intern(), bf);

        // check state
        if (task.getDownloadState() ==
                    2)
        {
            // 删除 task
            synchronized (manager.tasks)
            {
                // The manager's onStop callback sets state 2, so a task stopped while play info
                // was loading ends here as a stop and is never prepared.
                manager.tasks.remove(task);
            }

            if (manager.listener != null)
            {
                manager.listener.onDownloadStop(task);
            }
            LiteavLog.w(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            return;
        }

        // overlay 加密
        boolean ol = StringDecoder._se_v1("").intern()
                       .equalsIgnoreCase(entry.getDrmType());
        // Overlay keys are made only when the DRM type equals a fixed constant (ignoring case) and
        // the sign info has a non-empty primary token.
        if (ol)
        {
            HlsCacheEntry.Entry es = entry.signInfo;
            if (es != null && !TextUtils.isEmpty(es.primaryToken))
            {
                // 取 overlay 加密参数
                VodDataSource ds = (VodDataSource) task.getDataSource();
                // The cast assumes a VodDataSource. The seed joins appId, user name, file id and
                // quality, the same values buildDrmKey writes into the play path.
                String moStr     = TXCHLSEncoder.createSeed(ds.getAppId(), ds.getUserName(), ds.getFileId(),
                                                            ds.getQuality());

                // 生成 overlay 加密字段
                String ma = TXCHLSEncoder.encrypt(moStr, es.primaryToken);
                String sa = TXCHLSEncoder.encrypt(moStr, es.secondaryToken);

                // If either result is empty, onError(-2, ...) removes the task and reports -5001,
                // and prepareTask is skipped.
                if (TextUtils.isEmpty(ma) || TextUtils.isEmpty(sa))
                {
                    LiteavLog.e(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
                    onError(-2, StringDecoder._se_v1("").intern());
                    return;
                }

                // 补齐 task 参数
                ds.setOverlayKey(ma);
                // These must be set before prepareTask, because buildDrmKey appends overlay fields
                // only when the overlay key is non-empty.
                ds.setOverlayIv(sa);
                HlsCacheManager.getInstance()
                        .saveEntryAsync(info.getAppId(),
                                        info.getFileId(), es);
            }
        }

        // 结果处理
        VodDownloadManager.prepareTask(manager, task, entry);
    }

}
