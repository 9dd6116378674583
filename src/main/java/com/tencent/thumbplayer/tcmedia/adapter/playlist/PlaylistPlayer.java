/*
 * Plays a list of media files one after another as a single timeline, using one inner
 * MediaPlayerAdapter per file and releasing it before the next one opens. setDataSource or
 * switchAsset flattens the asset into clips, and each clip's global start is the running sum of
 * the durations before it. openClip builds a fresh adapter through createPlayer, which replays the
 * settings stored in paramHolder, and passes the in-file start position as optional param 100.
 * Callbacks from the inner adapter reach the single PlaylistRelay, then a static relay method,
 * then a private forwarder, which checks stateGuard before passing the event to frameSink. When
 * the inner player stops, the list moves to the next clip; after a switch, the prepared callback
 * restarts or pauses the new clip to match the list's state.
 */
package com.tencent.thumbplayer.tcmedia.adapter.playlist;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.adapter.ListenerDispatcher;
import com.tencent.thumbplayer.tcmedia.adapter.MediaPlayerAdapter;
import com.tencent.thumbplayer.tcmedia.adapter.MediaSession;
import com.tencent.thumbplayer.tcmedia.adapter.PlaybackInfo;
import com.tencent.thumbplayer.tcmedia.adapter.StateGuard;
import com.tencent.thumbplayer.tcmedia.adapter.player.CorePlayer;
import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners;
import com.tencent.thumbplayer.tcmedia.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPCaptureCallBack;
import com.tencent.thumbplayer.tcmedia.api.TPCaptureParams;
import com.tencent.thumbplayer.tcmedia.api.TPCommonEnum;
import com.tencent.thumbplayer.tcmedia.api.TPOptionalParam;
import com.tencent.thumbplayer.tcmedia.api.TPPlayerState;
import com.tencent.thumbplayer.tcmedia.api.TPPostProcessFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPProgramInfo;
import com.tencent.thumbplayer.tcmedia.api.TPSubtitleData;
import com.tencent.thumbplayer.tcmedia.api.TPTrackInfo;
import com.tencent.thumbplayer.tcmedia.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrack;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrackClip;
import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;
import com.tencent.thumbplayer.tcmedia.log.PlayerConfig;
import com.tencent.thumbplayer.tcmedia.log.PlayerLogger;
import com.tencent.thumbplayer.tcmedia.utils.CollectionUtils;
import com.tencent.thumbplayer.tcmedia.xml.CompositionOffsets;
import com.tencent.thumbplayer.tcmedia.xml.FileTrackClip;
import com.tencent.thumbplayer.tcmedia.xml.TrackListAsset;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 播放列表播放器。
 *
 * <p>每个文件由一个 {@link MediaPlayerAdapter} 实例独立播放。
 * 调用 switchAsset 时，先展开文件列表构建 {@link #clips}，再打开当前播放位置所在的文件。
 *
 * <p>当前文件播放完毕时，{@link PlaylistRelay} 回调 {@link #advanceClip()} 打开下一个文件。
 */
public class PlaylistPlayer implements CorePlayer {

    /** 内部持有的当前文件播放器实例，每个文件独立创建和销毁 */
    private CorePlayer innerPlayer;
    private PlayerLogger logger;
    private PlayerConfig config;
    private Context context;
    /** 播放器状态机，校验调用合法性 */
    private TPPlayerState playerState;
    /** 配置参数暂存，每次创建 MediaPlayerAdapter 时重新应用 */
    private MediaSession paramHolder;
    /**
     * Wraps playerState: public calls check it with allows(code), and forwarded callbacks check it
     * with allowsForward(code); a refused check returns early, or throws in the few methods that
     * say so.
     */
    private StateGuard stateGuard;
    /** 外部回调的分发器 */
    private ListenerDispatcher frameSink;
    /**
     * One relay instance is registered on every inner adapter, so callbacks from each newly
     * created adapter all route back into this player.
     */
    private PlaylistRelay listener;
    /**
     * Created lazily by the first createPlayer call and kept across clips; getVideoWidth,
     * getVideoHeight and getProgress treat null as "no adapter yet" and return 0.
     */
    private PlaybackInfo progressStats;

    /** 当前播放到的文件索引，从 0 开始 */
    private int clipIndex = 0;
    /** 展开后的文件列表，每个元素对应列表中的一个文件及其全局起始位置 */
    private List<ITPMediaTrackClip> clips;
    /** 切换后是否在准备完成时上报切换位置 */
    private boolean seekPending;
    /**
     * Set by openClip before the new adapter prepares; tickPlayback reads it to tell a clip switch
     * from the first prepare, then clears it.
     */
    private boolean switching;
    /**
     * Start positions queued by switchAsset in call order; created lazily when null or empty;
     * tickPlayback removes one per completed switch, but only while seekPending is set.
     */
    private LinkedList<Long> seekQueue;


    /**
     * Keeps its own PlayerConfig built from the given one, derives the logger from that copy, and
     * gives frameSink the logger's tag; clips starts empty, so getDuration returns 0 before any
     * data source.
     */
    public PlaylistPlayer(Context context, PlayerConfig config) {
        this.config = new PlayerConfig(config, StringDecoder._se_v1("").intern());
        this.logger = new PlayerLogger(this.config);
        this.context = context;
        this.playerState = new TPPlayerState();
        this.paramHolder = new MediaSession();
        this.listener = new PlaylistRelay();
        this.frameSink = new ListenerDispatcher(logger.getTag());
        this.stateGuard = new StateGuard(playerState);
        this.clips = new ArrayList<>();
    }

    private TPPostProcessFrameBuffer applyPostProcess(TPPostProcessFrameBuffer buffer) {
        // When guard 7 refuses, the inner player gets null back instead of a processed buffer, and
        // frameSink is not called.
        if (!stateGuard.allowsForward(7)) {
            return null;
        }
        return frameSink.processFrame(buffer);
    }

    /**
     * Runs on every prepared callback from the inner adapter. It first reports info 152 with the
     * current clip index, then takes one of two paths: after a clip switch it resumes or pauses
     * and may report a queued start position; otherwise it finishes the first prepare of the list.
     */
    private void tickPlayback() {
        if (frameSink != null) {
            frameSink.onInfo(152, clipIndex, 0, null);
        }
        
        if (switching) {
            switching = false;
            // The opened clip goes on as the list did: it plays if the list was started.
            if (playerState.is(6)) {
                start();
            } else {
                pause();
            }
            // poll removes the oldest queued position, so positions are reported in the order
            // switchAsset queued them; e.g. switchAsset(asset, mode, 5000) leads to info 3 with
            // 5000 once the reopened clip is prepared.
            if (seekPending && frameSink != null && !CollectionUtils.isEmpty(seekQueue)) {
                Long targetPos = seekQueue.poll();
                if (targetPos != null) {
                    frameSink.onInfo(3, targetPos, 0, null);
                }
                seekPending = false;
                return;
            }
        } else if (stateGuard.allowsForward(1)) {
            playerState.changeState(4);

            if (frameSink != null) {
                frameSink.onPrepared();
            }

            // Re-applies the track choices recorded in the session to the newly prepared adapter.
            clearTracks(innerPlayer);
        }
    }

    /**
     * Passes inner-player errors to frameSink.onError unchanged when guard 4 allows; codes and
     * positions are not translated to the list's timeline.
     */
    private void forwardIntEvent(int eventCode, int param1, long param2, long param3) {
        if (!stateGuard.allowsForward(4)) {
            return;
        }
        frameSink.onError(eventCode, param1, param2, param3);
    }

    /**
     * Info events go through unchanged when guard 3 allows, so any positions inside them are per
     * clip, not global.
     */
    private void forwardObjectEvent(int infoCode, long param1, long param2, Object extra) {
        if (!stateGuard.allowsForward(3)) {
            return;
        }
        frameSink.onInfo(infoCode, param1, param2, extra);
    }

    /**
     * Both values come from the current clip's adapter and are not offset by earlier clips; they
     * are stored in progressStats before listeners are notified.
     */
    private void updateProgress(long currentMs, long totalMs) {
        if (!stateGuard.allowsForward(6)) {
            return;
        }

        progressStats.setPosition(totalMs);
        progressStats.setEnd(currentMs);

        frameSink.onProgress(currentMs, totalMs);
    }

    /**
     * Audio, subtitle and video data share guard 7 and are dropped without notice when it refuses.
     */
    private void forwardAudioFrame(TPAudioFrameBuffer frame) {
        if (!stateGuard.allowsForward(7)) {
            return;
        }
        frameSink.onAudioFrame(frame);
    }

    private void forwardSubtitle(TPSubtitleData subtitle) {
        if (!stateGuard.allowsForward(7)) {
            return;
        }
        frameSink.onSubtitleData(subtitle);
    }

    private void forwardVideoFrame(TPVideoFrameBuffer frame) {
        if (!stateGuard.allowsForward(7)) {
            return;
        }
        frameSink.onVideoFrame(frame);
    }

    /**
     * Same guard as applyPostProcess but routes the buffer through frameSink's chain handler.
     */
    private TPPostProcessFrameBuffer applyBufferPostProcess(TPPostProcessFrameBuffer buffer) {
        if (!stateGuard.allowsForward(7)) {
            return null;
        }
        return frameSink.processFrameChain(buffer);
    }

    /**
     * 收集媒体文件列表。
     *
     * <p>从 {@link CompositionOffsets} 的首条轨道、{@link TrackListAsset}
     * 或单个 {@link FileTrackClip} 中提取所有媒体文件。
     * 同时记录每个文件的全局起始位置。
     *
     * @param asset 媒体源
     * @return 媒体文件列表
     */
    private List<ITPMediaTrackClip> collectClips(ITPMediaAsset asset) {
        // 顶层类型报错
        if (!(asset instanceof CompositionOffsets || asset instanceof TrackListAsset || asset instanceof FileTrackClip)) {
            // Any other asset type fails here, before a clip list is built.
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        List<ITPMediaTrackClip> clips = new ArrayList<>();
        if (asset instanceof CompositionOffsets) {
            List<ITPMediaTrack> avTracks = ((CompositionOffsets) asset).getAllAVTracks();
            // A composition with no tracks or a null first track fails; only track 0 is used, and
            // every other track is ignored.
            if (CollectionUtils.isEmpty(avTracks) || avTracks.get(0) == null) {
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
            }

            clips = avTracks.get(0).getAllTrackClips();
        } else if (asset instanceof TrackListAsset) {
            clips = ((TrackListAsset) asset).getAllTrackClips();
        } else {
            // A single file becomes a one-element list whose start position is 0.
            clips.add((ITPMediaTrackClip) asset);
        }

        // 填充起始毫秒位置
        long currentOffset = 0;
        // Example: durations 3000, 5000 and 2000 give starts 0, 3000 and 8000, and getDuration
        // then reports 10000; an empty list passes through unchanged here.
        for (int i = 0; i < clips.size(); i++) {
            clips.get(i).setStartPositionMs(currentOffset);
            currentOffset += clips.get(i).getOriginalDurationMs();
        }

        return clips;
    }

    /**
     * 打开下一个文件继续播放。
     *
     * <p>由 {@link PlaylistRelay#onStop()} 在当前文件播放完毕后触发。
     */
    private void advanceClip() {
        // Called when the inner adapter stops; guard 2 decides whether that stop is handled at
        // all.
        if (!stateGuard.allowsForward(2)) return;

        // At the last clip (or with an empty list) the list itself stops: state 7, which
        // flushPlayback checks, plus onStop to listeners. Example: with 3 clips, index 2 stops
        // here, while index 1 opens clip 2 from offset 0.
        if (clipIndex >= clips.size() - 1) {
            playerState.changeState(7);
            frameSink.onStop();
            return;
        }

        try {
            openClip(clipIndex + 1, 0);
        } catch (IOException e) {
            // A failure to open the next clip is only logged; clipIndex may already point at the
            // new clip, and no error event is sent.
            logger.info(StringDecoder._se_v1("").intern() + e.toString());
        }
    }

    /**
     * 在新播放器上重新选中会话中记录的各类型轨道。
     * @param player 播放器对象
     */
    private void clearTracks(CorePlayer player) {
        // The candidate list comes from this player's own getTrackInfos, and index i is selected
        // on the given player only when that entry equals the session's recorded track of the same
        // type.
        TPTrackInfo[] trackInfo = getTrackInfos();
        if (trackInfo == null) return;

        for(int i = 0; i < trackInfo.length; i++) {
            int trackType = trackInfo[i].getTrackType();
            TPTrackInfo expectedTrack = paramHolder.getTrackByType(trackType);
            if (!trackInfo[i].equals(expectedTrack)) {
                continue;
            }
            player.selectTrack(i, -1);
        }
    }

    /**
     * Throws if clips is empty or clipIndex is past its end; the seekTo methods rely on it without
     * checking.
     */
    private ITPMediaTrackClip currentClip() {
        return clips.get(clipIndex);
    }

    private void flushPlayback() {
        if (!stateGuard.allowsForward(5)) {
            return;
        }
        // A seek after the whole list finished moves it from state 7 to paused through pause(), so
        // playback does not continue by itself.
        if(playerState.is(7)) { // 全部文件播放完毕的状态
            pause();
        }

        frameSink.onSeekComplete();
    }

    /**
     * Bounds are inclusive at both ends; example: clips at 0–3000 and 3000–8000, msec 4500 opens
     * clip 1 at in-clip offset 1500, and a msec beyond every clip opens nothing.
     */
    private void seekToPosition(int msec) {
        // 查找目标位置所在的文件
        for (int i = 0; i < clips.size(); i++) {
            if (clips.get(i).getStartPositionMs() > msec
                || msec > clips.get(i).getStartPositionMs() + clips.get(i).getOriginalDurationMs()
            ) {
                continue;
            }

            // 重新打开目标文件，并以文件内位置作为起播位置
            try {
                openClip(i, msec - clips.get(i).getStartPositionMs());
            } catch (IOException e) {
                // Open failures are logged only; no error reaches listeners.
                logger.info(StringDecoder._se_v1("").intern() + e.toString());
            }
        }
    }

    /**
     * 打开指定索引的文件。创建新 {@link MediaPlayerAdapter}，设置数据源并调用 prepare()。
     *
     * <p>文件内起播位置通过键为 100 的可选参数传给新播放器。
     *
     * @param clipIdx  文件索引
     * @param seekMsec 文件内的 seek 位置（毫秒），非全局位置
     */
    private void openClip(int clipIdx, long seekMsec) throws IOException {
        logger.debug(StringDecoder._se_v1("").intern() + clipIdx + StringDecoder._se_v1("").intern() + seekMsec);

        // The previous adapter is released before the new one is created, so openClip never leaves
        // two inner adapters alive.
        if (innerPlayer != null) {
            innerPlayer.release();
        }
        // Must be set before prepare so the coming prepared callback is handled as a switch in
        // tickPlayback rather than as the first prepare.
        switching = true;

        clipIndex = clipIdx;

        // Rewrites the session data source so configurePlayer hands the new adapter this clip's
        // path and headers.
        paramHolder.setDataSource(clips.get(clipIndex).getFilePath(), clips.get(clipIndex).getHttpHeader());

        innerPlayer = createPlayer();

        if (null == innerPlayer) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }

        // Key 100 is the same key addOptionalParam treats as a start position; here it already
        // holds the in-clip offset, e.g. 1500 for global 4500 in a clip starting at 3000.
        TPOptionalParam seekParam = new TPOptionalParam().buildLong(100, seekMsec);
        innerPlayer.addOptionalParam(seekParam);
        // The adapter's prepared callback reaches tickPlayback through the relay, where the switch
        // is completed.
        innerPlayer.prepare();
    }

    /**
     * 创建 {@link MediaPlayerAdapter} 并应用全部配置。
     */
    private CorePlayer createPlayer() throws IOException {
        // Each call makes a new adapter with the constructor-time config; progressStats is made
        // once and kept, so values cached there outlive clip changes.
        MediaPlayerAdapter adapter = new MediaPlayerAdapter(context, config);

        if (progressStats == null) {
            progressStats = new PlaybackInfo();
        }

        configurePlayer(adapter);
        return adapter;
    }

    /**
     * 内部类，桥接 {@link MediaPlayerAdapter} 的事件回调。
     *
     * <p>回调经本播放器的状态校验后转发给外部监听，注册通过 {@link #configurePlayer}
     * 在 {@link MediaPlayerAdapter} 创建后绑定。
     *
     * <p>{@link #onStop()} 触发 {@link #advanceClip()} 处理顺序播放。
     */
    public class PlaylistRelay implements PlayerListeners.AudioFrameListener,
            PlayerListeners.PostProcessChainListener,
            PlayerListeners.PlaybackStopListener, PlayerListeners.ErrorListener,
            PlayerListeners.InfoListener, PlayerListeners.StateListener,
            PlayerListeners.SeekCompleteListener, PlayerListeners.SubtitleDataListener,
            PlayerListeners.VideoFrameListener, PlayerListeners.PostProcessor, PlayerListeners.ProgressListener {

        /**
         * Private so only the outer player creates it; every callback below only calls a static
         * relay method with the outer instance.
         */
        private PlaylistRelay() {}

        @Override
        public TPPostProcessFrameBuffer processFrame(TPPostProcessFrameBuffer buffer) {
            return relayPostProcess(PlaylistPlayer.this, buffer);
        }

        @Override
        public void onPrepared() {
            // Every clip's prepare lands here, the first one and each switch alike.
            runTick(PlaylistPlayer.this);
        }

        @Override
        public void onError(int eventCode, int param1, long param2, long param3) {
            relayIntEvent(PlaylistPlayer.this, eventCode, param1, param2, param3);
        }

        @Override
        public void onInfo(int infoCode, long param1, long param2, Object extra) {
            relayObjectEvent(PlaylistPlayer.this, infoCode, param1, param2, extra);
        }

        // 进度回调转发：值来自当前文件的播放器
        @Override
        public void onProgress(long currPosMs, long durationMs) {
            relayProgress(PlaylistPlayer.this, currPosMs, durationMs);
        }

        @Override
        public void onAudioFrame(TPAudioFrameBuffer frame) {
            relayAudioFrame(PlaylistPlayer.this, frame);
        }

        @Override
        public void onSubtitleData(TPSubtitleData subtitle) {
            relaySubtitle(PlaylistPlayer.this, subtitle);
        }

        @Override
        public void onVideoFrame(TPVideoFrameBuffer frame) {
            relayVideoFrame(PlaylistPlayer.this, frame);
        }

        @Override
        public TPPostProcessFrameBuffer processFrameChain(TPPostProcessFrameBuffer buffer) {
            return relayBufferPostProcess(PlaylistPlayer.this, buffer);
        }

        @Override
        public void onStop() {
            // A stop from one clip's adapter is not passed to listeners directly; it becomes a
            // move to the next clip, and listeners hear onStop only at the end of the list.
            relayAdvanceClip(PlaylistPlayer.this);
        }

        @Override
        public void onSeekComplete() {
            relayFlush(PlaylistPlayer.this);
        }
    }

    /**
     * Each static relay takes the player explicitly and calls its private handler; the inner class
     * goes through these instead of calling the private methods itself.
     */
    public static TPPostProcessFrameBuffer relayPostProcess(PlaylistPlayer self, TPPostProcessFrameBuffer buffer) {
        return self.applyPostProcess(buffer);
    }

    public static void runTick(PlaylistPlayer self) {
        self.tickPlayback();
    }

    public static void relayIntEvent(PlaylistPlayer self, int eventCode, int param1, long param2, long param3) {
        self.forwardIntEvent(eventCode, param1, param2, param3);
    }

    public static void relayObjectEvent(PlaylistPlayer self, int infoCode, long param1, long param2, Object extra) {
        self.forwardObjectEvent(infoCode, param1, param2, extra);
    }

    public static void relayProgress(PlaylistPlayer self, long currPosMs, long durationMs) {
        self.updateProgress(currPosMs, durationMs);
    }

    public static void relayAudioFrame(PlaylistPlayer self, TPAudioFrameBuffer frame) {
        self.forwardAudioFrame(frame);
    }

    public static void relaySubtitle(PlaylistPlayer self, TPSubtitleData subtitle) {
        self.forwardSubtitle(subtitle);
    }

    public static void relayVideoFrame(PlaylistPlayer self, TPVideoFrameBuffer frame) {
        self.forwardVideoFrame(frame);
    }

    public static TPPostProcessFrameBuffer relayBufferPostProcess(PlaylistPlayer self, TPPostProcessFrameBuffer buffer) {
        return self.applyBufferPostProcess(buffer);
    }

    public static void relayAdvanceClip(PlaylistPlayer self) {
        self.advanceClip();
    }

    public static void relayFlush(PlaylistPlayer self) {
        self.flushPlayback();
    }

    private void configurePlayer(CorePlayer player) throws IOException {
        // 设置数据源
        if (2 == paramHolder.getDataSource().getType()) {
            player.setDataSource(paramHolder.getDataSource().getAssetDescriptor());
        }
        else if (4 == paramHolder.getDataSource().getType()) {
            player.setDataSource(paramHolder.getDataSource().getParcelDescriptor());
        }

        if (paramHolder.getDataSource().getType() == 0) {
            player.setDataSource(paramHolder.getDataSource().getUrl(), paramHolder.getDataSource().getHeaders());
        }

        // 设置参数
        List<TPOptionalParam> optionalParams = paramHolder.getOptionalParams();
        // Stored parameters are replayed in insertion order, including key-100 entries already
        // converted to in-clip offsets by addOptionalParam.
        for (TPOptionalParam p : optionalParams) {
            player.addOptionalParam(p);
        }

        // 添加外挂字幕
        for(MediaSession.TrackEntry entry : paramHolder.getTrackEntries()) {
            player.addSubtitle(entry.id, entry.headers, entry.type, entry.name);
        }

        // 添加外挂音轨
        for(MediaSession.GroupEntry entry : paramHolder.getGroupEntries()) {
            player.addAudio(entry.id, entry.headers, entry.name, entry.optionalParams);
        }

        // 设置播放区域
        if (paramHolder.getPlayInfo() != null) {
            player.setSegment(paramHolder.getPlayInfo().enabled, paramHolder.getPlayInfo().start, paramHolder.getPlayInfo().end);
        }

        // 循环播放
        player.setLooping(paramHolder.isLooping());

        // 播放速率
        if (paramHolder.getSpeed() != 0) {
            player.setSpeed(paramHolder.getSpeed());
        }

        // 音量
        if (paramHolder.getVolume() != 0) {
            player.setVolume(paramHolder.getVolume());
        }

        // 输出窗口
        if (paramHolder.getSurface() instanceof SurfaceHolder) {
            player.setSurface((SurfaceHolder)paramHolder.getSurface());
        }
        else if (paramHolder.getSurface() instanceof Surface) {
            player.setSurface((Surface)paramHolder.getSurface());
        }

        // 注册回调
        player.setInfoListener(listener);
        player.setStateListener(listener);
        player.setStopListener(listener);
        player.setErrorListener(listener);
        player.setSeekListener(listener);
        player.setProgressListener(listener);
        player.setSubtitleListener(listener);
    }

    @Override
    public void addOptionalParam(TPOptionalParam param) {
        final int timeSeekKey = 100;

        // For key 100 the value is taken as a global position and rewritten in place to an in-clip
        // offset, so the live adapter and the stored copy both get the converted value; the int
        // cast truncates values outside int range.
        if (param.getKey() == timeSeekKey) {
            int targetMsec = (int)param.getParamLong().value;

            logger.debug(StringDecoder._se_v1("").intern() + targetMsec);

            // 先查找目标位置所在的文件
            for (int i = 0; i < clips.size(); i++) {
                if (!(clips.get(i).getStartPositionMs() <= targetMsec && targetMsec <= clips.get(i).getStartPositionMs() + clips.get(i).getOriginalDurationMs())) {
                    continue;
                }

                // Example: clips at 0–3000 and 3000–8000, value 4500 sets clipIndex 1 and rewrites
                // the value to 1500; the clip is not reopened here, the next created adapter uses
                // it.
                clipIndex = i;

                paramHolder.setDataSource(clips.get(i).getFilePath());

                // 转换成文件内 seek 位置
                param.getParamLong().value = targetMsec - clips.get(i).getStartPositionMs();
            }
        }

        // 转发并记住这个参数
        if (innerPlayer != null) {
            // Forwarded to the live adapter and also stored, so adapters created for later clips
            // get it through configurePlayer.
            innerPlayer.addOptionalParam(param);
        }

        paramHolder.addOptionalParam(param);
    }

    @Override
    public void setDataSource(ITPMediaAsset asset) {
        // clipIndex is not reset, so the source is the clip at the current index (0 on a new
        // player); an empty list or an out-of-range index fails on get and is rethrown as
        // IllegalStateException after clips has been replaced.
        List<ITPMediaTrackClip> tempClip = collectClips(asset);
        try {
            this.clips = tempClip;
            // 以当前索引的文件作为数据源
            paramHolder.setDataSource(clips.get(clipIndex).getFilePath(), clips.get(clipIndex).getHttpHeader());
            playerState.changeState(2);
        } catch (Exception e) {
            logger.logException(e);
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void switchAsset(ITPMediaAsset asset, @TPCommonEnum.TPSwitchDefMode int defn, long startPos) {
        List<ITPMediaTrackClip> tempClip = collectClips(asset);
        // An empty list is rejected before any state changes.
        if (CollectionUtils.isEmpty(tempClip)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        // Measured against the old clip list before it is replaced, then used to find the clip in
        // the new list, so the new asset resumes at the same global time; startPos is only queued
        // for later reporting, not used to pick the clip.
        long pos = getCurrentPosition();

        try {
            clips = tempClip;

            seekPending = true;
            if (CollectionUtils.isEmpty(seekQueue)) {
                seekQueue = new LinkedList<>();
            }
            seekQueue.offer(startPos);

            logger.info(StringDecoder._se_v1("").intern() + clipIndex);
            seekToPosition((int) pos);
        } catch (Exception e) {
            logger.logException(e);
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (!stateGuard.allows(3)) {
            return;
        }
        // Applied to the live adapter when there is one and stored either way, so every later
        // clip's adapter starts with the same speed; the other simple setters follow this pattern.
        if (innerPlayer != null) {
            innerPlayer.setSpeed(speed);
        }
        // 记住配置参数
        paramHolder.setSpeed(speed);
    }

    @Override
    public void seekTo(int msec) {
        if (!stateGuard.allows(9)) {
            return;
        }

        // Example: current clip starts at 3000 and lasts 5000; seekTo(6000) seeks the live adapter
        // to 3000, while seekTo(9000) reopens whichever clip holds 9000.
        if (msec < currentClip().getStartPositionMs()
            || msec > currentClip().getStartPositionMs() + currentClip().getOriginalDurationMs()
        ) {
            seekToPosition(msec);
            return;
        }

        if (innerPlayer != null) {
            logger.debug(StringDecoder._se_v1("").intern() + msec);
            innerPlayer.seekTo((int) (msec - currentClip().getStartPositionMs()));
        }
    }

    @Override
    public void seekTo(int msec, @TPCommonEnum.TPSeekMode int mode) {
        if (!stateGuard.allows(9)) {
            return;
        }

        // The mode reaches the adapter only for seeks inside the current clip; a seek into another
        // clip reopens it through seekToPosition, which takes no mode.
        if (msec < currentClip().getStartPositionMs()
                || msec > currentClip().getStartPositionMs() + currentClip().getOriginalDurationMs()
        ) {
            seekToPosition(msec);
            return;
        }

        if (innerPlayer != null) {
            logger.debug(StringDecoder._se_v1("").intern() + msec + StringDecoder._se_v1("").intern() + mode);
            innerPlayer.seekTo((int) (msec - currentClip().getStartPositionMs()), mode);
        }
    }

    @Override
    public void setSegment(boolean enabled, long offset, long limit) {
        // offset and limit are passed unchanged to each clip's adapter; they are not converted
        // from the global timeline.
        if (!stateGuard.allows(3)) {
            return;
        }

        if (innerPlayer != null) {
            innerPlayer.setSegment(enabled, offset, limit);
        }

        paramHolder.setSegment(enabled, offset, limit);
    }

    @Override
    public void setLooping(boolean looping) {
        if (!stateGuard.allows(3)) {
            return;
        }
        if (innerPlayer != null) {
            innerPlayer.setLooping(looping);
        }
        paramHolder.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        if (!stateGuard.allows(3)) {
            return;
        }
        if (innerPlayer != null) {
            innerPlayer.setVolume(volume);
        }
        paramHolder.setVolume(volume);
    }

    @Override
    public void setMute(boolean mute) {
        if (!stateGuard.allows(3)) {
            return;
        }
        if (innerPlayer != null) {
            innerPlayer.setMute(mute);
        }
        paramHolder.setMute(mute);
    }

    @Override
    public void setSurface(Surface surface) {
        // Unlike the other setters, a refused guard throws here instead of returning quietly.
        if (!stateGuard.allows(4)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        if (innerPlayer != null) {
            innerPlayer.setSurface(surface);
        }
        paramHolder.setSurface(surface);
    }

    @Override
    public void setSurface(SurfaceHolder sh) {
        if (!stateGuard.allows(4)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        if (innerPlayer != null) {
            innerPlayer.setSurface(sh);
        }
        paramHolder.setSurface(sh);
    }

    @Override
    public void capture(TPCaptureParams params, TPCaptureCallBack listener) {
        // With no live adapter nothing happens and the callback is never called.
        if (innerPlayer != null) {
            innerPlayer.capture(params, listener);
        }
    }

    /**
     * File-descriptor and URL sources are only stored in the session; clips and clipIndex are left
     * as they are.
     */
    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        paramHolder.setDataSource(fd);
        playerState.changeState(2);
    }

    @Override
    public void setDataSource(ParcelFileDescriptor fd) {
        paramHolder.setDataSource(fd);
        playerState.changeState(2);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        paramHolder.setDataSource(path, headers);
        playerState.changeState(2);
    }

    @Override
    public void switchUrl(String url, @TPCommonEnum.TPSwitchDefMode int defn, long startPos) {
        // NOT ALLOWED
    }

    @Override
    public void setDataSource(String path) {
        // NOT ALLOWED
    }

    @Override
    public void switchUrl(String url, Map<String, String> headers, @TPCommonEnum.TPSwitchDefMode int defn, long startPos) {
        // NOT ALLOWED
    }

    @Override
    public void addSubtitle(String url, Map<String, String> headers, String type, String name) {
        // NOT ALLOWED
        logger.warn(StringDecoder._se_v1("").intern());
    }

    /**
     * The listener is dropped, like the DRM and detail listeners.
     */
    @Override
    public void setSdpProvider(PlayerListeners.SdpProvider listener) {

    }

    @Override
    public void setDetailListener(PlayerListeners.PlayerDetailListener listener) {

    }

    @Override
    public void setSubtitleFrameListener(PlayerListeners.SubtitleFrameListener listener) {

    }

    @Override
    public void addAudio(String url, Map<String, String> headers, String name, List<TPOptionalParam> options) {
        // NOT ALLOWED
        logger.warn(StringDecoder._se_v1("").intern());
    }

    @Override
    public void prepare() throws IOException {
        // With no ready data source this throws IOException, whereas prepareAsync throws
        // IllegalStateException for the same case.
        if (!stateGuard.allows(1)) {
            return;
        }
        if (!paramHolder.isDataSourceReady()) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }

        innerPlayer = createPlayer();

        if (null == innerPlayer) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }

        // State 3 is set before the inner prepare, and switching is not set, so the resulting
        // prepared callback takes the first-prepare path in tickPlayback.
        playerState.changeState(3);

        innerPlayer.prepare();
    }

    @Override
    public void prepareAsync() throws IOException {
        if (!stateGuard.allows(1)) {
            return;
        }
        if (!paramHolder.isDataSourceReady()) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        innerPlayer = createPlayer();

        if (null == innerPlayer) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }

        playerState.changeState(3);

        innerPlayer.prepareAsync();
    }

    @Override
    public void start() {
        if (!stateGuard.allows(6)) {
            return;
        }

        if (innerPlayer == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        // State 6 is recorded only after the inner start succeeds; an inner IllegalStateException
        // is replaced by a new one without the original as cause.
        try {
            innerPlayer.start();
            playerState.changeState(6);
        } catch (IllegalStateException e) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void pause() {
        if (!stateGuard.allows(5)) {
            return;
        }

        if (innerPlayer == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        try {
            innerPlayer.pause();
            playerState.changeState(5);
        } catch (IllegalStateException e) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void stop() {
        if (!stateGuard.allows(7)) {
            return;
        }

        if (innerPlayer == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        try {
            // State 8 marks the stop in progress, and the finally block always leaves state 9,
            // even when the inner stop throws.
            playerState.changeState(8);
            innerPlayer.stop();
        } catch (IllegalStateException e) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        } finally {
            playerState.changeState(9);
        }
    }

    @Override
    public void reset() {
        logger.info(StringDecoder._se_v1("").intern() + playerState);
        // The adapter is reset but kept; clips and clipIndex survive a reset, while session
        // settings and listeners are cleared.
        if (innerPlayer != null) {
            innerPlayer.reset();
        }
        paramHolder.reset();
        frameSink.resetListeners();
        playerState.changeState(1);
    }

    @Override
    public void release() {
        logger.info(StringDecoder._se_v1("").intern() + playerState);
        if (innerPlayer != null) {
            // The adapter is released and dropped, so later calls that need it see null.
            innerPlayer.release();
            innerPlayer = null;
        }
        paramHolder.reset();
        frameSink.resetListeners();
        playerState.changeState(11);
    }

    @Override
    public void selectTrack(int index, long offsetMs) {
        // Track selection from outside is not supported and only logs a warning.
        logger.warn(StringDecoder._se_v1("").intern());
    }

    @Override
    public void deselectTrack(int index, long offsetMs) {
        logger.warn(StringDecoder._se_v1("").intern());
    }

    @Override
    public void selectTrackAt(int index, long offsetMs) {
        logger.warn(StringDecoder._se_v1("").intern());
    }

    @Override
    public TPDynamicStatisticParams getDynamicStatistics(boolean isRealTime) {
        return null;
    }

    @Override
    public long getStatistic(int type) {
        if (innerPlayer != null) {
            return innerPlayer.getStatistic(type);
        }
        // -1 and the empty string mean "no live adapter" to callers of these statistics.
        return -1;
    }

    @Override
    public String getStatisticText(int type) {
        if (innerPlayer != null) {
            return innerPlayer.getStatisticText(type);
        }
        return "";
    }

    /**
     * 获取全局累计播放位置。
     *
     * @return 全局累计播放时间（毫秒）
     */
    @Override
    public long getCurrentPosition() {
        // 累加当前文件之前各文件的时长，再加上当前文件内的位置
        long currPos = 0;

        // Example: durations 3000 and 5000 with clipIndex 1 sum to 3000; with the adapter at 1500
        // the result is 4500.
        for (int i = 0; i < clips.size() && i < clipIndex; i++) {
            currPos += clips.get(i).getOriginalDurationMs();
        }

        // When guard 12 refuses, the result is just the current clip's global start, without the
        // in-clip position.
        if (!stateGuard.allows(12)) {
            return currPos;
        }

        currPos += innerPlayer.getCurrentPosition();
        return currPos;
    }

    /**
     * 获取当前文件播放器的播放进度。
     *
     * <p>不可查询时返回记录的值。
     *
     * @return 播放进度
     */
    @Override
    public long getProgress() {
        if (!stateGuard.allows(15)) {
            // Falls back to the value stored in progressStats, or 0 if no adapter was ever
            // created.
            return progressStats != null ? progressStats.getLimit() : 0;
        }

        return innerPlayer.getProgress();
    }

    @Override
    public long getDuration() {
        // 播放列表总时长为各文件时长的总和
        long duration = 0;
        // Sums the durations of all clips; 0 when the list is empty.
        for (ITPMediaTrackClip clip : clips) {
            duration += clip.getOriginalDurationMs();
        }
        return duration;
    }

    @Override
    public TPTrackInfo[] getTrackInfos() {
        // NOT ALLOWED
        logger.warn(StringDecoder._se_v1("").intern());
        // An empty array, not null, is returned.
        return new TPTrackInfo[0];
    }

    @Override
    public TPProgramInfo[] getProgramInfos() {
        // NOT ALLOWED
        logger.warn(StringDecoder._se_v1("").intern());
        return new TPProgramInfo[0];
    }

    @Override
    public void setErrorListener(PlayerListeners.ErrorListener listener) {
        // Listeners are held by frameSink, not by an adapter, so they stay registered across clip
        // changes and are cleared only by reset or release.
        frameSink.setErrorListener(listener);
    }

    @Override
    public void setDrmListener(PlayerListeners.DrmInfoListener listener) {

    }

    @Override
    public void setInfoListener(PlayerListeners.InfoListener listener) {
        frameSink.setInfoListener(listener);
    }

    @Override
    public void setStateListener(PlayerListeners.StateListener listener) {
        frameSink.setStateListener(listener);
    }

    @Override
    public void setSeekListener(PlayerListeners.SeekCompleteListener listener) {
        frameSink.setSeekListener(listener);
    }

    @Override
    public void setStopListener(PlayerListeners.PlaybackStopListener listener) {
        frameSink.setStopListener(listener);
    }

    @Override
    public void setAudioListener(PlayerListeners.AudioFrameListener listener) {
        // Frame-level and post-process listeners are refused with an exception instead of being
        // stored.
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    @Override
    public void setPostProcessChain(PlayerListeners.PostProcessChainListener listener) {
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    @Override
    public void setPostProcessor(PlayerListeners.PostProcessor listener) {
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    @Override
    public void setVideoListener(PlayerListeners.VideoFrameListener listener) {
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    @Override
    public void setSubtitleListener(PlayerListeners.SubtitleDataListener listener) {
        frameSink.setSubtitleListener(listener);
    }

    /**
     * 设置进度监听。
     *
     * <p>进度回调直接转发各文件播放器上报的值。
     *
     * @param listener 进度回调
     */
    @Override
    public void setProgressListener(PlayerListeners.ProgressListener listener) {
        frameSink.setProgressListener(listener);
    }

    @Override
    public int getVideoWidth() {
        if (progressStats == null) {
            return 0;
        }

        // The first positive width is cached in progressStats, which lives across clips, so later
        // clips report the width read from the first one.
        if (progressStats.getOffset() > 0) {
            return (int) progressStats.getOffset();
        }

        if (!stateGuard.allows(13)) {
            return 0;
        }

        // Read from the live adapter only when guard 13 allows, then cached.
        progressStats.setOffset(innerPlayer.getVideoWidth());
        return (int) progressStats.getOffset();
    }

    @Override
    public int getVideoHeight() {
        if (progressStats == null) {
            return 0;
        }

        // Same caching rule as the width: the first positive height is kept for all later clips.
        if (progressStats.getSize() > 0) {
            return (int)progressStats.getSize();
        }

        if (!stateGuard.allows(13)) {
            return 0;
        }

        progressStats.setSize(innerPlayer.getVideoHeight());
        return (int)progressStats.getSize();
    }

    @Override
    public long[] getRange() {
        // A fixed pair of -1 values.
        return new long[] { -1, -1 };
    }

    @Override
    public TPGeneralPlayFlowParams getPlayFlowParams() {
        return null;
    }

    @Override
    public void updateConfig(PlayerConfig config) {
        // Only the logger and the frameSink tag take the new config; the config field used for new
        // adapters stays as the constructor set it.
        logger.setConfig(new PlayerConfig(config, StringDecoder._se_v1("").intern()));
        if (frameSink != null && config != null) {
            frameSink.setTag(logger.getConfig().getTag());
        }
    }
}
