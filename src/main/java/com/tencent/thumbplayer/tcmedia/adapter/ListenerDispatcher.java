/*
 * Routes each player callback to one replaceable target per callback kind. The player side calls
 * this dispatcher through any of the sixteen PlayerListeners interfaces it implements, and each
 * call is forwarded unchanged to the matching field. Every field starts out as, and falls back to,
 * one shared LoggingListener, so forwarding needs no null check and a callback with no listener
 * set only writes an info log. The constructor, the setters and resetListeners are the only
 * writers of those fields, and each stores either a non-null caller listener or that default.
 * setTag keeps the dispatcher's log tag and the default listener's tag in step.
 */
package com.tencent.thumbplayer.tcmedia.adapter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners;
import com.tencent.thumbplayer.tcmedia.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPCommonEnum;
import com.tencent.thumbplayer.tcmedia.api.TPDrmInfo;
import com.tencent.thumbplayer.tcmedia.api.TPPlayerDetailInfo;
import com.tencent.thumbplayer.tcmedia.api.TPPostProcessFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPRemoteSdpInfo;
import com.tencent.thumbplayer.tcmedia.api.TPSubtitleData;
import com.tencent.thumbplayer.tcmedia.api.TPSubtitleFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

/**
 * Because it implements every interface, one instance can be registered for all sixteen callback
 * kinds, while the per-kind setters below decide where each kind ends up.
 */
public class ListenerDispatcher implements
        PlayerListeners.AudioFrameListener,
        PlayerListeners.PostProcessChainListener,
        PlayerListeners.PlaybackStopListener,
        PlayerListeners.SdpProvider,
        PlayerListeners.PlayerDetailListener,
        PlayerListeners.ErrorListener,
        PlayerListeners.DrmInfoListener,
        PlayerListeners.InfoListener,
        PlayerListeners.StateListener,
        PlayerListeners.SeekCompleteListener,
        PlayerListeners.PlayerEventListener,
        PlayerListeners.SubtitleDataListener,
        PlayerListeners.SubtitleFrameListener,
        PlayerListeners.VideoFrameListener,
        PlayerListeners.PostProcessor,
        PlayerListeners.ProgressListener {

    // 日志标签
    private String tag = StringDecoder._se_v1("")
            .intern();
    // 默认的实现，不使用null检查而使用空实现处理
    private LoggingListener defaultListener;
    // 各种监听器的引用
    private PlayerListeners.StateListener stateListener;
    /**
     * Together with stateListener above, these targets are never null once the constructor
     * returns, because every assignment stores either defaultListener or a listener already
     * checked to be non-null.
     */
    private PlayerListeners.PlaybackStopListener stopListener;
    private PlayerListeners.InfoListener infoListener;
    private PlayerListeners.ErrorListener errorListener;
    private PlayerListeners.SeekCompleteListener seekListener;
    private PlayerListeners.ProgressListener progressListener;
    private PlayerListeners.SubtitleDataListener subtitleListener;
    private PlayerListeners.VideoFrameListener videoListener;
    private PlayerListeners.AudioFrameListener audioListener;
    private PlayerListeners.SubtitleFrameListener subtitleFrameListener;
    /**
     * Only onSizeChanged is forwarded to this PlayerEventListener; no other PlayerEventListener
     * callback passes through the dispatcher.
     */
    private PlayerListeners.PlayerEventListener sizeListener;
    private PlayerListeners.PostProcessor postProcessor;
    private PlayerListeners.PostProcessChainListener postProcessChain;
    private PlayerListeners.PlayerDetailListener detailListener;
    private PlayerListeners.DrmInfoListener drmListener;
    private PlayerListeners.SdpProvider sdpProvider;

    /**
     * 创建监听器分发器
     *
     * @param tag 日志标签
     */
    public ListenerDispatcher(String tag) {
        // 设置标签，如果为空则使用默认标签
        setTag(tag);
        // 创建默认的空实现监听器，避免NPE
        defaultListener = new LoggingListener(this.tag);

        // 初始默认都使用默认的空实现
        stateListener = defaultListener;
        // Every field must be filled here because the forwarding methods call their target
        // directly; a field left unassigned would throw NullPointerException on its first
        // callback.
        stopListener = defaultListener;
        infoListener = defaultListener;
        errorListener = defaultListener;
        seekListener = defaultListener;
        progressListener = defaultListener;
        subtitleListener = defaultListener;
        videoListener = defaultListener;
        audioListener = defaultListener;
        subtitleFrameListener = defaultListener;
        postProcessor = defaultListener;
        postProcessChain = defaultListener;
        sizeListener = defaultListener;
        detailListener = defaultListener;
        drmListener = defaultListener;
        sdpProvider = defaultListener;
    }

    @Override
    public TPPostProcessFrameBuffer processFrame(TPPostProcessFrameBuffer inputFrame) {
        // With no post processor set, the default listener returns null, so the caller gets null
        // back rather than its own input frame.
        return postProcessor.processFrame(inputFrame);
    }

    @Override
    public TPRemoteSdpInfo getRemoteSdpInfo(String url, int width) {
        // Both arguments pass through untouched; the default provider ignores them, logs and
        // returns null.
        return sdpProvider.getRemoteSdpInfo(url, width);
    }

    @Override
    public void onPrepared() {
        stateListener.onPrepared();
    }

    @Override
    public void onError(@TPCommonEnum.TPErrorType int errorType, int code, long arg1, long arg2) {
        // Error type, code and both extra values reach the target exactly as received; nothing is
        // filtered or translated here.
        errorListener.onError(errorType, code, arg1, arg2);
    }

    @Override
    public void onInfo(int what, long arg1, long arg2, Object obj) {
        // The obj payload is handed on by reference with its type unchecked, so the target must
        // know what each what value carries.
        infoListener.onInfo(what, arg1, arg2, obj);
    }

    @Override
    public void onProgress(long current, long max) {
        progressListener.onProgress(current, max);
    }

    /**
     * 设置音频帧监听器
     * @param listener 音频帧监听器，如果设置为null则使用默认实现
     */
    public void setAudioListener(PlayerListeners.AudioFrameListener listener) {
        // A null argument restores defaultListener instead of clearing the field, which keeps
        // onAudioFrame free of null checks; every setter below follows the same rule, so passing
        // null is the way to detach a single listener.
        audioListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置PostProcessChain处理链监听器
     * @param listener PostProcessChain监听器，如果设置为null则使用默认实现
     */
    public void setPostProcessChain(PlayerListeners.PostProcessChainListener listener) {
        // Chain processing has its own target, separate from postProcessor, so the two may be
        // different objects or one may stay on the default.
        postProcessChain = listener != null ? listener : defaultListener;
    }

    /**
     * 设置播放停止监听器
     *
     * @param listener 停止监听器，如果设置为null则使用默认实现
     */
    public void setStopListener(PlayerListeners.PlaybackStopListener listener) {
        stopListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置SDP提供者监听器
     *
     * @param listener SDP提供者监听器，如果设置为null则使用默认实现
     */
    public void setSdpProvider(PlayerListeners.SdpProvider listener) {
        sdpProvider = listener != null ? listener : defaultListener;
    }

    /**
     * 设置播放详细信息监听器
     *
     * @param listener 详细信息监听器，如果设置为null则使用默认实现
     */
    public void setDetailListener(PlayerListeners.PlayerDetailListener listener) {
        detailListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置错误监听器
     *
     * @param listener 错误监听器，如果设置为null则使用默认实现
     */
    public void setErrorListener(PlayerListeners.ErrorListener listener) {
        errorListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置DRM信息监听器
     *
     * @param listener DRM信息监听器，如果设置为null则使用默认实现
     */
    public void setDrmListener(PlayerListeners.DrmInfoListener listener) {
        drmListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置信息监听器
     *
     * @param listener 信息监听器，如果设置为null则使用默认实现
     */
    public void setInfoListener(PlayerListeners.InfoListener listener) {
        infoListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置状态监听器
     *
     * @param listener 状态监听器，如果设置为null则使用默认实现
     */
    public void setStateListener(PlayerListeners.StateListener listener) {
        stateListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置Seek完成监听器
     *
     * @param listener Seek完成监听器，如果设置为null则使用默认实现
     */
    public void setSeekListener(PlayerListeners.SeekCompleteListener listener) {
        seekListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置播放器事件监听器
     *
     * @param listener 事件监听器，如果设置为null则使用默认实现
     */
    public void setSizeListener(PlayerListeners.PlayerEventListener listener) {
        // Despite the broader interface type, this target only ever receives onSizeChanged calls
        // from the dispatcher.
        sizeListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置字幕数据监听器
     *
     * @param listener 字幕数据监听器，如果设置为null则使用默认实现
     */
    public void setSubtitleListener(PlayerListeners.SubtitleDataListener listener) {
        subtitleListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置字幕帧监听器
     *
     * @param listener 字幕帧监听器，如果设置为null则使用默认实现
     */
    public void setSubtitleFrameListener(PlayerListeners.SubtitleFrameListener listener) {
        subtitleFrameListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置视频帧监听器
     *
     * @param listener 视频帧监听器，如果设置为null则使用默认实现
     */
    public void setVideoListener(PlayerListeners.VideoFrameListener listener) {
        videoListener = listener != null ? listener : defaultListener;
    }

    /**
     * 设置后处理器
     *
     * @param listener 后处理器，如果设置为null则使用默认实现
     */
    public void setPostProcessor(PlayerListeners.PostProcessor listener) {
        postProcessor = listener != null ? listener : defaultListener;
    }

    /**
     * 设置进度监听器
     *
     * @param listener 进度监听器，如果设置为null则使用默认实现
     */
    public void setProgressListener(PlayerListeners.ProgressListener listener) {
        progressListener = listener != null ? listener : defaultListener;
    }

    @Override
    public void onAudioFrame(TPAudioFrameBuffer buffer) {
        audioListener.onAudioFrame(buffer);
    }

    @Override
    public void onDrmInfo(TPDrmInfo info) {
        drmListener.onDrmInfo(info);
    }

    @Override
    public void onPlayerDetail(TPPlayerDetailInfo info) {
        detailListener.onPlayerDetail(info);
    }

    @Override
    public void onSubtitleData(TPSubtitleData subtitleData) {
        subtitleListener.onSubtitleData(subtitleData);
    }

    @Override
    public void onSubtitleFrame(TPSubtitleFrameBuffer frameBuffer) {
        subtitleFrameListener.onSubtitleFrame(frameBuffer);
    }

    @Override
    public void onVideoFrame(TPVideoFrameBuffer buffer) {
        videoListener.onVideoFrame(buffer);
    }

    /**
     * 设置日志标签
     *
     * @param newTag 日志标签
     */
    public void setTag(String newTag) {
        // TextUtils.isEmpty treats null and the empty string alike, so setTag(null) and setTag("")
        // both yield the built-in fallback tag, while a non-empty tag such as "Player" is stored
        // as given.
        tag = TextUtils.isEmpty(newTag)
                ? StringDecoder._se_v1("")
                .intern() : newTag;

        // 更新默认监听器的标签
        if (defaultListener != null) {
            // During construction setTag runs before defaultListener exists, so this branch is
            // skipped and the constructor passes the resolved tag to the new LoggingListener
            // instead; on later calls it moves the default's log lines to the new tag.
            defaultListener.setTag(tag);
        }
    }

    // 支持PostProcessChain处理链的方法
    @Override
    public TPPostProcessFrameBuffer processFrameChain(TPPostProcessFrameBuffer inputFrame) {
        // Chain calls go to postProcessChain, not postProcessor; with the default in place the
        // result is null, just as for processFrame.
        return postProcessChain.processFrameChain(inputFrame);
    }

    @Override
    public void onStop() {
        stopListener.onStop();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Width and height are passed on as received, with no check for zero or negative sizes.
        sizeListener.onSizeChanged(width, height);
    }

    @Override
    public void onSeekComplete() {
        seekListener.onSeekComplete();
    }

    @Override
    public void onRelease() {
        // onRelease is sent to sdpProvider only; no other target hears about release through this
        // dispatcher.
        sdpProvider.onRelease();
    }

    /**
     * 重置所有监听器为默认实现
     */
    public void resetListeners() {
        // 将所有监听器引用重置为默认实现
        stateListener = defaultListener;
        // defaultListener and the current tag are kept, so after a reset every callback kind logs
        // under the last tag set. Listeners assigned earlier receive no further calls from this
        // dispatcher unless they are set again.
        stopListener = defaultListener;
        infoListener = defaultListener;
        errorListener = defaultListener;
        seekListener = defaultListener;
        progressListener = defaultListener;
        subtitleListener = defaultListener;
        videoListener = defaultListener;
        audioListener = defaultListener;
        subtitleFrameListener = defaultListener;
        sizeListener = defaultListener;
        postProcessor = defaultListener;
        postProcessChain = defaultListener;
        detailListener = defaultListener;
        drmListener = defaultListener;
        sdpProvider = defaultListener;
    }

    /**
     * 日志输出监听器实现
     * <p>
     * 该实现仅记录事件日志，不进行实际的业务处理，用作默认实现
     */
    public static class LoggingListener implements
            PlayerListeners.AudioFrameListener,
            PlayerListeners.PlaybackStopListener,
            PlayerListeners.PostProcessChainListener,
            PlayerListeners.SdpProvider,
            PlayerListeners.PlayerDetailListener,
            PlayerListeners.ErrorListener,
            PlayerListeners.DrmInfoListener,
            PlayerListeners.InfoListener,
            PlayerListeners.StateListener,
            PlayerListeners.SeekCompleteListener,
            PlayerListeners.PlayerEventListener,
            PlayerListeners.SubtitleDataListener,
            PlayerListeners.SubtitleFrameListener,
            PlayerListeners.VideoFrameListener,
            PlayerListeners.PostProcessor,
            PlayerListeners.ProgressListener {

        // 日志标签
        private String tag;

        /**
         * 创建日志监听器
         *
         * @param tag 日志标签
         */
        public LoggingListener(String tag) {
            // Stores the tag as given, with no empty check; ListenerDispatcher resolves an empty
            // tag before constructing this.
            this.tag = tag;
        }

        /**
         * 设置日志标签
         *
         * @param newTag 新的日志标签
         */
        public void setTag(String newTag) {
            // Takes effect on the next log line, since every callback reads tag at the moment it
            // logs.
            tag = newTag;
        }

        @Override
        public TPPostProcessFrameBuffer processFrame(TPPostProcessFrameBuffer inputFrame) {
            // Writes one info log and drops the input frame, returning null in place of a
            // processed buffer.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
            return null;
        }

        @Override
        public TPRemoteSdpInfo getRemoteSdpInfo(String s, int i) {
            // The url and size arguments s and i are not used.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
            return null;
        }

        @Override
        public void onPrepared() {
            // Every void callback in this class writes a single info log under tag and does
            // nothing else.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onError(int errType, int errcode, long arg1, long arg2) {
            // Error type, code and extra values are not passed to the log call, so the line does
            // not show which error occurred.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onInfo(int what, long arg1, long arg2, Object obj) {
            // The what code and payload are not logged and obj is not kept.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onProgress(long current, long max) {
            // current and max are not passed to the log call, so the log shows that progress
            // arrived but not its values.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onAudioFrame(TPAudioFrameBuffer buffer) {
            // The audio buffer is neither logged nor kept, so no frame data outlives this call.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onDrmInfo(TPDrmInfo info) {
            // The DRM info object is ignored apart from the log line.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onPlayerDetail(TPPlayerDetailInfo info) {
            // Detail info is discarded after logging.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onSubtitleData(TPSubtitleData subtitleData) {
            // Subtitle data is discarded after logging; nothing is rendered.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onSubtitleFrame(TPSubtitleFrameBuffer frameBuffer) {
            // The subtitle frame buffer is not kept.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onVideoFrame(TPVideoFrameBuffer buffer) {
            // The video buffer is not kept or returned.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public TPPostProcessFrameBuffer processFrameChain(TPPostProcessFrameBuffer inputFrame) {
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
            // Like processFrame, returns null rather than the input frame, so callers on the
            // default path must handle a null result.
            return null;
        }

        @Override
        public void onStop() {
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onSizeChanged(int width, int height) {
            // Width and height are not passed to the log call.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onSeekComplete() {
            // Logs only; no seek state is tracked.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }

        @Override
        public void onRelease() {
            // Logs only; the object holds no state beyond its tag, so there is nothing to free.
            TPLogUtil.i(tag, StringDecoder._se_v1("")
                    .intern());
        }
    }
}
