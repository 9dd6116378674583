/*
 * Keeps the set of running VOD downloads, starts them on the FileAnimPlayer engine, and stores
 * each task as a Base64 Parcel in CacheStorage so it can be found and resumed later. A task comes
 * either from a file-id data source, whose streams ConfigLoader fetches, or from a plain URL. Both
 * paths end in submitTask, which builds the play path with buildDrmKey, adds the task to tasks and
 * starts the engine. Engine callbacks set the download state (1 start, 2 stop, 3 error, 4 finish)
 * and save the task; on stop, error or finish they also remove it from tasks. Every read or change
 * of tasks after construction is synchronized on the list, and every listener call checks for null
 * first.
 */
package com.tencent.rtmp.downloader.task;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.ContextUtils;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.txcplayer.storage.CacheStorage;
import com.tencent.liteav.txcplayer.util.UrlUtils;
import com.tencent.liteav.txcvodplayer.cache.HlsCacheManager;
import com.tencent.liteav.txcvodplayer.config.ConfigListener;
import com.tencent.liteav.txcvodplayer.config.ConfigLoader;
import com.tencent.liteav.txcvodplayer.config.HlsCacheEntry;
import com.tencent.liteav.txcvodplayer.config.VodMediaInfo;
import com.tencent.liteav.txcvodplayer.config.VodStream;
import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.TXPlayerDrmBuilder;
import com.tencent.rtmp.downloader.ITXVodDownloadListener;
import com.tencent.rtmp.downloader.TXVodDownloadDataSource;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class VodDownloadManager
{
    // FileAnimPlayer 引擎
    public FileAnimPlayer engine;
    // 当前下载
    public ArrayList<DownloadTask> tasks;
    // 缓存
    private CacheStorage            cacheStore;
    /**
     * Receives task events; it may stay null, since every call site checks it first.
     */
    public ITXVodDownloadListener listener;

    /**
     * When no application context is found, cacheStore stays null, and the methods that check it
     * skip saving and cached lookups.
     */
    public VodDownloadManager()
    {
        Context ctx = getAppContext();
        engine = FileAnimPlayer.getInstance(ctx);
        if (engine != null)
        {
            // Engine events go to the callback field below, which keeps task state, the cache and
            // tasks in step.
            engine.callback = callback;
        }

        tasks = new ArrayList<>();

        if (ctx != null)
        {
            ContextUtils.initApplicationContext(ctx);
            ContextUtils.setDataDirectorySuffix(StringDecoder._se_v1("").intern());
            cacheStore = new CacheStorage(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * 在 playPath 之后追加 overlay、分辨率和 license 参数
     */
    private static String buildDrmKey(String url, DownloadTask task)
    {
        // Builds a suffix of up to three sections. The first holds overlay fields (appId, user
        // name, file id, quality, key, IV). The second is the preferred resolution, when above
        // zero. The third is the DRM key license URL, when set. The prefix is written once before
        // the first section and once at the end, so a suffix with only resolution 921600 is
        // prefix, separator, 921600, prefix. With no section the URL is returned unchanged.
        TXVodDownloadDataSource dataSource = task.getDataSource();
        StringBuilder sb = new StringBuilder();
        String        prefix = StringDecoder._se_v1("").intern();

        if (dataSource != null && !TextUtils.isEmpty(dataSource.getOverlayKey()))
        {
            // overlay 参数
            sb.append(prefix);
            sb.append(dataSource.getAppId());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(dataSource.getUserName());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(dataSource.getFileId());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(dataSource.getQuality());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(dataSource.getOverlayKey());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(dataSource.getOverlayIv());
        }

        // 指定分辨率下载
        if (task.getPreferredResolution() > 0)
        {
            // 如果上面已有内容，前缀已经加了
            if (sb.length() == 0)
            {
                sb.append(prefix);
            }
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(task.getPreferredResolution());
        }


        // 组装 Key URL 加入 URL 中
        TXPlayerDrmBuilder builder = task.getDrmBuilder();
        if (builder != null)
        {
            String keyUrl = builder.getKeyLicenseUrl();
            if (!TextUtils.isEmpty(keyUrl))
            {
                if (sb.length() == 0)
                {
                    sb.append(prefix);
                }
                sb.append(StringDecoder._se_v1("").intern());
                sb.append(keyUrl);
            }
        }

        return sb.length() > 0 ? url.concat(sb.append(prefix).toString()) : url;
    }

    /**
     * Stores dt under its buildCacheKey and commits at once. A null task, missing cacheStore or
     * empty key leaves the cache unchanged, so a URL task without a URL, or a data-source task
     * without a file id, is never saved.
     */
    public static void saveTask(VodDownloadManager dm, DownloadTask dt)
    {
        if (dm.cacheStore == null)
        {
            return;
        }

        // 序列化 task
        String parcelStr = "";
        if (dt != null)
        {
            Parcel parcel = Parcel.obtain();
            dt.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            byte[] bytes = parcel.marshall();
            // NO_WRAP keeps the value on one line; decodeTask decodes with the same flag.
            parcelStr = Base64.encodeToString(bytes, Base64.NO_WRAP);
            parcel.recycle();
        }

        if (TextUtils.isEmpty(parcelStr))
        {
            return;
        }

        String url = dm.buildCacheKey(dt);
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        dm.cacheStore.put(url, parcelStr);
        dm.cacheStore.commit();

        String bf = "";
        bf += StringDecoder._se_v1("").intern();
        bf += url;
        bf += StringDecoder._se_v1("").intern();
        bf += parcelStr.length();
        LiteavLog.i(StringDecoder._se_v1("").intern(), bf);
    }

    /**
     * Turns the play-info entry into a ready task and submits it. A null entry or data source, or
     * no usable URL, is reported as -5001 with a fixed message.
     */
    public static void prepareTask(VodDownloadManager manager, DownloadTask task, HlsCacheEntry entry)
    {
        String errMsg = StringDecoder._se_v1("").intern();

        if (entry != null && task.getDataSource() != null)
        {
            String          urlPlay  = entry.getPlayUrl();
            String          m3u8Url  = entry.getDrmPlayUrl(StringDecoder._se_v1("").intern());
            TXPlayerDrmBuilder drm = null;


            // Without a DRM play URL, the entry token is inserted into the plain play URL and no
            // DRM builder is made. With one, a builder pairs the license URL with the DRM URL, so
            // buildDrmKey can later append its key license URL.
            if (TextUtils.isEmpty(m3u8Url))
            {
                drm = null;
                m3u8Url = UrlUtils.insertSegment(urlPlay, entry.getToken());
            }
            else
            {
                drm = new TXPlayerDrmBuilder(entry.getLicenseUrl(), m3u8Url);
            }

            if (!TextUtils.isEmpty(m3u8Url))
            {
                // 保存时长
                task.setDuration(entry.getDuration() * 1000);

                long desiredResolution = -1;
                int  quality          = task.getDataSource().getQuality();
                // The quality is mapped to a target short-side size. A value of zero or less skips
                // track selection and leaves desiredResolution at -1.
                int  desiredRes       = VodDataSource.qualityToResolution(quality);

                if (desiredRes > 0)
                {
                    List<HlsCacheEntry.TrackInfo> tracks = entry.getTracks();
                    if (tracks != null && tracks.size() > 0)
                    {
                        // 选出不超过目标分辨率且最接近的流
                        int curIndex = 0;
                        int curDiff  = Integer.MAX_VALUE;
                        // Tracks whose short side exceeds the target are skipped. Among the rest
                        // the smallest gap wins, a later track wins a tie, and an exact match
                        // stops the search. With target 720 and short sides 480 and 720, the
                        // second track is chosen. If every track is larger, curIndex stays 0 and
                        // the first track is used.
                        for (int i = 0; i < tracks.size(); i++)
                        {
                            HlsCacheEntry.TrackInfo t = tracks.get(i);
                            int  r = Math.min(t.width, t.height);
                            if (desiredRes < r)
                            {
                                continue;
                            }

                            int diff = Math.abs(desiredRes - r);
                            if (diff <= curDiff)
                            {
                                if (diff == 0)
                                {
                                    // 完全匹配
                                    curIndex = i;
                                    break;
                                }
                                curIndex = i;
                                curDiff = diff;
                            }
                        }

                        HlsCacheEntry.TrackInfo t = tracks.get(curIndex);
                        // The choice is kept as a pixel count, so 1280 x 720 gives 921600. The
                        // size lookup below and buildDrmKey both use this number.
                        desiredResolution = t.width * t.height;
                    }
                }

                long bandwidth;
                // Size comes from the first track with the same pixel count, if its size is above
                // zero. Otherwise, or with no tracks or no chosen track, the entry's total size is
                // used.
                if (desiredResolution > 0)
                {
                    List<HlsCacheEntry.TrackInfo> tracks    = entry.getTracks();
                    if (tracks == null || tracks.size() == 0)
                    {
                        bandwidth = entry.getSize();
                    }
                    else
                    {
                        HlsCacheEntry.TrackInfo t = null;
                        for (HlsCacheEntry.TrackInfo t2 : tracks)
                        {
                            if (desiredResolution == t2.height * t2.width)
                            {
                                t = t2;
                                break;
                            }
                        }

                        if (t != null && t.size > 0)
                        {
                            bandwidth = t.size;
                        }
                        else
                        {
                            bandwidth = entry.getSize();
                        }
                    }
                }
                else
                {
                    bandwidth = entry.getSize();
                }

                task.setSize(bandwidth);
                task.setUrl(m3u8Url);
                task.setPreferredResolution(desiredResolution);
                // The builder is set only when one was made, so a plain URL keeps any builder the
                // task already had.
                if (drm != null)
                {
                    task.setDrmBuilder(drm);
                }

                // submitTask derives the play path from this URL and resolution.
                manager.submitTask(task);
            }
            else
            {
                if (manager.listener != null)
                {
                    manager.listener
                            .onDownloadError(task,
                                             -5001,
                                             errMsg);
                }
            }
        }
        else
        {
            if (manager.listener != null)
            {
                manager.listener
                        .onDownloadError(task, -5001, errMsg);
            }
        }
    }

    /**
     * Finds the application by reflection: a static no-argument method of a named class returns an
     * object, and that object's no-argument method returns the Application. Any failure, such as a
     * missing class or method, is printed and yields null.
     */
    private static Context getAppContext()
    {
        try
        {
            Class        clz   = Class
                    .forName(StringDecoder._se_v1("").intern());
            String       sm    = StringDecoder._se_v1("").intern();

            Method       gat   = clz.getMethod(sm);

            if (gat == null)
            {
                return null;
            }

            gat.setAccessible(true);
            Object       at    = gat.invoke(null);
            String       sc    = StringDecoder._se_v1("").intern();

            Method       gct   = at.getClass().getMethod(sc);
            if (gct == null)
            {
                return null;
            }

            Application  app   = (Application) gct.invoke(at);
            Context      ctx   = app.getApplicationContext();
            return ctx;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each handler ignores a null task. Start, stop, error and finish first set the state and save
     * the task. The last three then remove it from tasks before notifying, so the saved record and
     * the active list agree when the listener runs.
     */
    FileAnimPlayer.Callback callback = new FileAnimPlayer.Callback()
    {
        @Override
        public void onStart(DownloadTask dt)
        {
            if (dt == null)
            {
                return;
            }

            String str = StringDecoder._se_v1("").intern() + dt.getPlayPath();
            LiteavLog.i(StringDecoder._se_v1("").intern(), str);

            // 更新 task 状态
            dt.setDownloadState(1);
            // Saving state 1 lets a later decodeTask spot a task that is no longer running and
            // turn it into state 2.
            VodDownloadManager.saveTask(VodDownloadManager.this, dt);

            // 抛出事件
            if (listener != null)
            {
                listener.onDownloadStart(dt);
            }
        }

        @Override
        public void onError(DownloadTask dt, int code, String msg)
        {
            if (dt == null)
            {
                return;
            }

            String str = StringDecoder._se_v1("").intern() + dt.getPlayPath() + StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + msg;
            LiteavLog.w(StringDecoder._se_v1("").intern(), str);

            // 更新 task 状态
            dt.setDownloadState(3);
            VodDownloadManager.saveTask(VodDownloadManager.this, dt);

            // 删除 task
            synchronized (tasks)
            {
                tasks.remove(dt);
            }

            if (listener != null)
            {
                if (dt
                        .getDownloadState() == 2)
                {
                    listener.onDownloadStop(dt);
                }
                else
                {
                    // Engine code 1008 becomes -5006, 14020003 becomes -5008, and any other code
                    // becomes -5005.
                    int errorCode = -5005;
                    if (code == 1008)
                    {
                        errorCode = -5006;
                    }
                    else if (code == 14020003)
                    {
                        errorCode = -5008;
                    }

                    listener.onDownloadError(dt,
                                             errorCode,
                                             msg);
                }
            }
        }

        @Override
        public void onStop(DownloadTask dt)
        {
            if (dt == null)
            {
                return;
            }

            String str = StringDecoder._se_v1("").intern() + dt.getPlayPath();
            LiteavLog.i(StringDecoder._se_v1("").intern(), str);

            // 更新 task 状态
            dt.setDownloadState(2);
            // PlayInfoCallback and createTask's loader check for state 2 to abandon a task whose
            // setup finishes after it was stopped.
            VodDownloadManager.saveTask(VodDownloadManager.this, dt);

            // 删除 task
            synchronized (tasks)
            {
                tasks.remove(dt);
            }

            if (listener != null)
            {
                listener.onDownloadStop(dt);
            }
        }

        @Override
        public void onFinish(DownloadTask dt)
        {
            if (dt == null)
            {
                return;
            }

            String str = StringDecoder._se_v1("").intern() + dt.getPlayPath();
            LiteavLog.i(StringDecoder._se_v1("").intern(), str);

            // 更新 task 状态
            dt.setDownloadState(4);
            // State 4 is saved so cached lookups return the task as finished.
            VodDownloadManager.saveTask(VodDownloadManager.this, dt);

            // 删除 task
            synchronized (tasks)
            {
                tasks.remove(dt);
            }

            // finish
            if (listener != null)
            {
                listener.onDownloadFinish(dt);
            }
        }

        @Override
        public void onProgress(DownloadTask dt)
        {
            if (dt == null)
            {
                return;
            }

            // 抛出事件
            if (listener != null)
            {
                // Progress is only forwarded and not saved. The stored size is refreshed when
                // decodeTask restores a task left in state 1.
                listener.onDownloadProgress(dt);
            }
        }
    };

    /**
     * Rebuilds a task from a cached Base64 Parcel string; empty input gives null.
     */
    private DownloadTask decodeTask(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return null;
        }

        // 反序列化
        byte[]         bytes = Base64.decode(str, Base64.NO_WRAP);
        Parcel         parc  = Parcel.obtain();
        parc.unmarshall(bytes, 0, bytes.length);
        parc.setDataPosition(0);
        DownloadTask   task  = DownloadTask.CREATOR.createFromParcel(parc);
        parc.recycle();

        if (task == null)
        {
            return null;
        }

        // 不是正在下载的任务时，修正状态
        DownloadTask old = findExistingTask(task);
        // Only a task with no active match by play path is corrected. A saved state 1 means its
        // job is gone, so it becomes 2 with the size the engine reports as downloaded. A task the
        // engine's checkTask rejects is reset.
        if (old == null)
        {
            if (task.getDownloadState() == 1)
            {
                task.setDownloadState(2);
                task.setSize(engine.getDownloadSize(task));
            }

            if (!engine.checkTask(task))
            {
                task.reset();
            }
        }

        // 补充 overlay 参数
        if (!task.getPlayPath().contains(StringDecoder._se_v1("").intern()))
        {
            // A play path lacking a fixed marker gets the buildDrmKey suffix appended when the
            // data source has an overlay key.
            VodDataSource ds = (VodDataSource) (task.getDataSource());
            if (ds != null && !TextUtils.isEmpty(ds.getOverlayKey()))
            {
                task.setPlayPath(buildDrmKey(task.getPlayPath(), task));
            }
        }

        return task;
    }

    /**
     * For a URL task, keys are tried in order: separator plus URL digest, then user name before
     * that, then that plus separator and preferred resolution. Either of the first two is used as
     * soon as the cache already holds it, so a task saved under a shorter form keeps that key. A
     * data-source task joins user name, appId, fileId and quality with the separator, and gets
     * null without a file id.
     */
    private String buildCacheKey(TXVodDownloadMediaInfo info)
    {
        TXVodDownloadDataSource ds = info.getDataSource();
        String sep = StringDecoder._se_v1("").intern();
        if (ds == null)
        {
            if (TextUtils.isEmpty(info.getUrl()))
            {
                return null;
            }
            // 以 url 的摘要为 key
            String key = sep;
            String md5 = UrlUtils.digestHex(info.getUrl());
            key += md5;

            // 已有缓存则直接使用
            if (!TextUtils.isEmpty(cacheStore.get(key)))
            {
                return key;
            }

            // userName
            key = info.getUserName() + key;

            // With digest D, name N and resolution 921600, an empty cache gives N, separator, D,
            // separator, 921600. With resolution 0 the key stops at N, separator, D.
            if (!TextUtils.isEmpty(cacheStore.get(key)) || info.getPreferredResolution() <= 0)
            {
                return key;
            }

            // 指定分辨率
            return key + sep + info.getPreferredResolution();
        }

        // 以 userName + appId + fileId + quality 为 key
        if (!TextUtils.isEmpty(ds.getFileId()))
        {
            String key = "";
            key += ds.getUserName();
            key += sep;
            key += ds.getAppId();
            key += sep;
            key += ds.getFileId();
            key += sep;
            key += ds.getQuality();
            return key;
        }

        return null;
    }

    /**
     * Returns the active task whose play path equals info's. An active task with a null play path
     * never matches, and null info gives null.
     */
    private DownloadTask findExistingTask(TXVodDownloadMediaInfo info)
    {
        if (info == null)
        {
            return null;
        }

        // 当前下载任务里按 playPath 匹配
        DownloadTask now = null;
        synchronized (tasks)
        {
            for (DownloadTask task : tasks)
            {
                String p1 = task.getPlayPath();
                String p2 = info.getPlayPath();
                if (p1 != null && p1.equals(p2))
                {
                    now = task;
                    break;
                }
            }
        }
        return now;
    }

    /**
     * 通过 appId 和 fileId，匹配下载任务
     *
     * @param appId   App ID
     * @param fileId  视频 ID
     * @param quality 清晰度
     * @param token   文件下载 token
     * @return 下载任务
     */
    public final TXVodDownloadMediaInfo findTask(int appId, String fileId, int quality, String token)
    {
        if (TextUtils.isEmpty(fileId))
        {
            return null;
        }

        // 当前下载任务，匹配同参数信息
        synchronized (tasks)
        {
            // An active task with the same appId, fileId and quality is returned as is; the token
            // is not compared.
            for (DownloadTask task : tasks)
            {
                TXVodDownloadDataSource ds = task.getDataSource();
                if (ds != null
                       && ds.getAppId() == appId
                       && ds.getFileId().equals(fileId)
                       && ds.getQuality() == quality)
                {
                    return task;
                }
            }
        }

        if (cacheStore == null)
        {
            return null;
        }

        // 返回缓存数据
        DownloadTask task = new DownloadTask();
        // A probe task with the same values lets buildCacheKey produce the stored key. decodeTask
        // then returns the saved task, or null when nothing is stored.
        task.setDataSource(new VodDataSource(appId, fileId, quality, null, token));
        String key = buildCacheKey(task);
        return decodeTask(cacheStore.get(key));
    }

    /**
     * 通过播放 URL，匹配下载任务
     *
     * @param url        播放 URL
     * @param quality    指定分辨率
     * @param fileToken  文件下载 token
     * @return 下载任务
     */
    public final TXVodDownloadMediaInfo findTaskByUrl(String url, long quality, String fileToken)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }

        // 当前下载任务，匹配同参数信息
        synchronized (tasks)
        {
            for (DownloadTask task : tasks)
            {
                // Active tasks match on the exact URL only; quality and token are not compared.
                if (task.getUrl() != null)
                {
                    if (task.getUrl().equals(url))
                    {
                        return task;
                    }
                }
            }
        }

        if (cacheStore == null)
        {
            return null;
        }

        // 返回缓存数据
        DownloadTask task = new DownloadTask();
        task.setUrl(url);
        task.setToken(fileToken);
        // The probe must carry the resolution the task was saved with, since buildCacheKey appends
        // it when above zero.
        if (quality > 0)
        {
            task.setPreferredResolution(quality);
        }
        String key = buildCacheKey(task);
        return decodeTask(cacheStore.get(key));
    }

    /**
     * 通过视频信息，生成下载任务
     *
     * @param ds 视频信息
     * @return 下载任务
     */
    public final DownloadTask createTask(TXVodDownloadDataSource ds)
    {
        DownloadTask task = new DownloadTask();
        VodDataSource source;
        // With no template name the source is built from quality, otherwise from the template
        // name. loadTask then resumes and returns any task already saved under the same key.
        if (TextUtils.isEmpty(ds.getTemplateName()))
        {
            source = new VodDataSource(ds.getAuthBuilder(),
                                       ds.getQuality());
        }
        else
        {
            source = new VodDataSource(ds.getAuthBuilder(),
                                       ds.getTemplateName());
        }
        task.setDataSource(source);

        // 查询已下载信息
        DownloadTask old = loadTask(task);
        if (old != null)
        {
            // 已经下载了
            return old;
        }

        // 新建下载任务
        if (ds.getAuthBuilder() == null)
        {
            // invalid parameters
            return null;
        }
        // A new task first fetches its stream list with ConfigLoader, using the secondary format
        // for HTTPS auth. The listener below finishes setup asynchronously.
        TXPlayerAuthBuilder auth = source.getAuthBuilder();
        ConfigLoader loader       = new ConfigLoader();
        loader.useSecondaryFormat = auth.isHttps();
        VodDataSource vs = source;
        loader.setListener(new ConfigListener()
        {
            @Override
            public void onLoadError(ConfigLoader configLoader, String err, int code)
            {
                // 删除 task
                synchronized (tasks)
                {
                    tasks.remove(task);
                }

                // failure
                if (listener != null)
                {
                    listener.onDownloadError(task,
                                             -5001,
                                             err);
                }
            }

            @Override
            public void onLoadSuccess(ConfigLoader loader)
            {
                // check state
                if (task.getDownloadState() ==
                            2)
                {
                    // 删除 task
                    synchronized (tasks)
                    {
                        tasks.remove(task);
                    }

                    if (listener != null)
                    {
                        listener.onDownloadStop(task);
                    }
                    LiteavLog.w(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
                    return;
                }

                // success
                VodMediaInfo config = loader.getConfig();
                // Quality 1000 selects by template name, and quality 0 takes the single stream.
                // Any other quality is mapped to a track group id, and the first stream whose
                // index is in that group is taken. In every branch a stream's format must be null
                // or contain a fixed marker.
                VodStream stream = null;
                if (ds.getQuality()
                        == 1000)
                {
                    // 指定模板
                    if (ds.getTemplateName() != null)
                    {
                        // 匹配模板名
                        String id = vs.getTemplateName();
                        String ks = StringDecoder._se_v1("").intern();
                        if (id != null)
                        {
                            for (VodStream temp : config.getStreams())
                            {
                                if (id.equals(temp.name))
                                {
                                    String tbu = temp.format;
                                    if (tbu == null || tbu.contains(ks))
                                    {
                                        stream = temp;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    List<Integer> templetIndexList = null;

                    int quality = vs.getQuality();
                    if (quality == 0)
                    {
                        stream = config.getSingleStream();
                    }
                    else
                    {
                        String id = VodDataSource.qualityToTemplate(quality);
                        String ks = StringDecoder._se_v1("").intern();
                        if (config.getTrackGroups() != null)
                        {
                            for (VodMediaInfo.TrackGroup temp : config.getTrackGroups())
                            {
                                if (temp.id.equals(id))
                                {
                                    templetIndexList = temp.streamIndexes;
                                    break;
                                }
                            }
                        }

                        // 按模板所含流的 index 匹配
                        if (templetIndexList != null)
                        {
                            for (VodStream temp : config.getStreams())
                            {
                                if (templetIndexList.contains(temp.streamIndex))
                                {
                                    String tbu = temp.format;
                                    if (tbu == null || tbu.contains(ks))
                                    {
                                        stream = temp;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // 异常处理
                if (stream == null)
                {
                    // 删除 task
                    synchronized (tasks)
                    {
                        // With no matching stream the task is removed and reported as -5003.
                        tasks.remove(task);
                    }

                    if (listener != null)
                    {
                        listener
                                .onDownloadError(task,
                                                 -5003,
                                                 StringDecoder._se_v1("").intern());
                    }
                    return;
                }

                // 初始化下载任务
                String url = stream.url;
                if (ds != null)
                {
                    // The data source token is inserted into the stream URL, as prepareTask does
                    // with the entry token.
                    url = UrlUtils.insertSegment(url, ds.getToken());
                }
                task.setUrl(url);
                task.setSize(stream.size);
                task.setDuration(stream.definition * 1000);

                // 真正提交给引擎
                submitTask(task);
            }
        });

        // A result of 0 means the fetch started and the loader is kept on the task. Any other
        // result returns null, and the task is never tracked.
        int error = loader
                        .startFetch(auth.getAppId(), auth.getFileId(), auth.getTimeout(),
                                    auth.getUs(), auth.getExper(), auth.getSign());
        if (error == 0)
        {
            task.setConfigLoader(loader);
        }
        else
        {
            LiteavLog.e(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            return null;
        }

        // 提交管理
        synchronized (tasks)
        {
            // The task is tracked only once the fetch is running. submitTask later skips adding it
            // again when the list already contains it.
            tasks.add(task);
        }
        return task;
    }

    /**
     * Finds a saved task by buildCacheKey, takes the encrypted level from info, and submits it
     * again, so every hit is restarted. Returns null when there is no key or no cached value.
     */
    public final DownloadTask loadTask(TXVodDownloadMediaInfo info)
    {
        String key = buildCacheKey(info);
        if (TextUtils.isEmpty(key))
        {
            return null;
        }

        String bas = cacheStore.get(key);
        if (TextUtils.isEmpty(bas))
        {
            return null;
        }

        DownloadTask dt = decodeTask(bas);
        if (dt != null)
        {
            LiteavLog.i(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            // 设置可变参数
            dt.setEncryptedLevel(info.getEncryptedLevel());
            // 提交下载任务
            submitTask(dt);
        }
        return dt;
    }

    /**
     * Builds a URL task, storing desiredBitrate as its preferred resolution, which then feeds
     * buildCacheKey and buildDrmKey. A task already in the cache is restarted by loadTask and
     * returned instead.
     */
    public final DownloadTask addTask(String url, long desiredBitrate, String token, int encLevel)
    {
        // 新建下载任务
        DownloadTask task = new DownloadTask();
        task.setUrl(url);
        task.setToken(token);
        task.setEncryptedLevel(encLevel);
        task.setPreferredResolution(desiredBitrate);

        // 查询已下载信息
        DownloadTask old = loadTask(task);
        if (old != null)
        {
            // 已经下载了
            return old;
        }

        // 提交
        submitTask(task);
        return task;
    }

    /**
     * Decodes every cached value. Where an active task has the same play path, that live instance
     * is listed instead of the decoded copy, and values that decode to null are skipped. Any
     * exception, null key array or missing cacheStore gives an empty list.
     */
    public final List<TXVodDownloadMediaInfo> getAllTasks()
    {
        if (cacheStore != null)
        {
            try {
                String[] at = cacheStore.keys();
                if (at == null)
                {
                    return new ArrayList<>(0);
                }

                List<TXVodDownloadMediaInfo> czc = new ArrayList<>(at.length);
                for (String s : at)
                {
                    String        bs = cacheStore.get(s);
                    DownloadTask  dt = decodeTask(bs);
                    DownloadTask  es = findExistingTask(dt);
                    if (es != null)
                    {
                        czc.add(es);
                    }
                    else if (dt != null)
                    {
                        czc.add(dt);
                    }
                }

                return czc;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return new ArrayList<>(0);
    }

    /**
     * An empty URL is ignored without any event. The engine turns the URL into a play path, and
     * buildDrmKey appends the overlay, resolution and license sections. A null result is reported
     * as -5007.
     */
    public final void submitTask(DownloadTask task)
    {
        String url = task.getUrl();
        if (TextUtils.isEmpty(url))
        {
            return;
        }

        task.setPlayPath(buildDrmKey(engine.makePlayPath(url), task));

        if (task.getPlayPath() == null)
        {
            if (listener != null)
            {
                listener.onDownloadError(task,
                                         -5007,
                                         StringDecoder._se_v1("").intern());
            }
            return;
        }

        String step = StringDecoder._se_v1("").intern();
        step += url;
        step += StringDecoder._se_v1("").intern();
        step += task.getPlayPath();
        LiteavLog.i(StringDecoder._se_v1("").intern(), step);

        // 保存任务，内部不检查是否重复 playPath
        synchronized (tasks)
        {
            // contains relies on DownloadTask equality, so resubmitting a tracked task does not
            // add it twice.
            if (!tasks.contains(task))
            {
                tasks.add(task);
            }
        }

        // 提交给 hls 下载
        int  taskId = engine.startTask(task);
        task.setTaskId(taskId);

        // A negative task id from the engine is reported as -5004.
        if (task.getTaskId() < 0)
        {
            LiteavLog.e(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            if (listener != null)
            {
                listener.onDownloadError(task,
                                         -5004,
                                         StringDecoder._se_v1("").intern());
            }
        }
    }

    /**
     * Returns false while an active task has this play path. Otherwise it returns the engine's
     * deleteDownload result for that path, passing -1 as the second argument.
     */
    public final boolean startByPlayPath(String playPath)
    {
        LiteavLog.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + String.valueOf(playPath));
        synchronized (tasks)
        {
            // 当前已开始下载
            for (DownloadTask task : tasks)
            {
                if (task.getPlayPath() != null)
                {
                    if (task.getPlayPath().equals(playPath))
                    {
                        LiteavLog.e(StringDecoder._se_v1("").intern(),
                                    StringDecoder._se_v1("").intern());
                        return false;
                    }
                }
            }
        }

        return engine.deleteDownload(playPath, -1L);
    }

    /**
     * Returns false while the task is active. Otherwise the engine deletes the files for the play
     * path and preferred resolution. Only if that succeeds, and the DRM builder has both a play
     * URL and a key license URL, is the offline license removed. A nonzero result from that
     * removal also makes the call fail.
     */
    public final boolean deleteTask(TXVodDownloadMediaInfo info)
    {
        synchronized (tasks)
        {
            // 当前已开始下载
            for (DownloadTask task : tasks)
            {
                if (!TextUtils.isEmpty(task.getPlayPath()))
                {
                    if (task.getPlayPath().equals(info.getPlayPath()))
                    {
                        LiteavLog.e(StringDecoder._se_v1("").intern(),
                                    StringDecoder._se_v1("").intern());
                        return false;
                    }
                }
            }
        }

        // 删除衍生文件
        String playPath = info.getPlayPath();
        boolean ret = engine
                  .deleteDownload(playPath, info.getPreferredResolution());
        if (ret)
        {
            // 移除离线 license
            TXPlayerDrmBuilder drmBuilder = info.getDrmBuilder();
            if (drmBuilder != null)
            {
                String playUrl = drmBuilder.getPlayUrl();
                String keyUrl  = drmBuilder.getKeyLicenseUrl();
                if (!TextUtils.isEmpty(playUrl) && !TextUtils.isEmpty(keyUrl))
                {
                    // The license id is the play path cut at the first occurrence of one fixed
                    // marker, then cut again at the last occurrence of another.
                    String fakeUrlId = playPath.substring(0, playPath.indexOf(StringDecoder._se_v1("").intern()));
                    ret = engine.licenseManager
                            .deleteOfflineLicenseKeySetId(fakeUrlId.substring(0,
                                    fakeUrlId.lastIndexOf(StringDecoder._se_v1("").intern())), playUrl, keyUrl) == 0;
                }
            }
        }
        if (!ret)
        {
            return false;
        }

        // ********** 删除 sdk 缓存 **********

        String key = buildCacheKey(info);
        if (cacheStore != null)
        {
            // The task's key and that key plus a fixed suffix are both removed before a single
            // commit.
            cacheStore.remove(key);
            String idk = key + StringDecoder._se_v1("").intern();
            cacheStore.remove(idk);
            cacheStore.commit();

            TXVodDownloadDataSource ds = info.getDataSource();
            if (ds != null && !TextUtils.isEmpty(ds.getOverlayKey()))
            {
                // With an overlay key and a file id, the HlsCacheManager storage entry built from
                // appId and fileId is removed too.
                HlsCacheManager cacheManager = HlsCacheManager.getInstance();
                int appId = ds.getAppId();
                String fileId = ds.getFileId();
                if (!TextUtils.isEmpty(fileId))
                {
                    cacheManager.storage.remove(HlsCacheManager.buildKey(appId, fileId));
                    cacheManager.storage.commit();
                }
            }

            LiteavLog.i(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            // Returns true only when cacheStore exists. Without it the files are still deleted,
            // but false is returned.
            return true;
        }

        return false;
    }
}
