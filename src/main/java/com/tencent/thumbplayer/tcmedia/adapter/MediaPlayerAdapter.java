/*
 * Wraps a replaceable core player behind the PlayerControl interface. Most setters are checked
 * against the player state by StateGuard, sent to the current CorePlayer when one exists, and
 * recorded in a MediaSession so they can be replayed onto a new core. prepare and prepareAsync ask
 * a PlayerStrategy for a player type, build a core through CorePlayerFactory and register one
 * PlayerCallbackRelay on it. When the core reports an error, the strategy may pick another type:
 * switchCorePlayer closes the old core, replays the session onto a new one and prepares it, and
 * startPlayback finishes the switch once the new core reports it is prepared. PlaybackInfo caches
 * duration, position, size and range values, which getters return when the state blocks core
 * queries, and outgoing events pass through ListenerDispatcher.
 */
package com.tencent.thumbplayer.tcmedia.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.adapter.core.CorePlayer;
import com.tencent.thumbplayer.tcmedia.adapter.core.CorePlayerFactory;
import com.tencent.thumbplayer.tcmedia.adapter.core.MediaSource;
import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.PlayerStrategy;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.StrategyFactory;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.config.StrategyConfig;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.config.StrategyState;
import com.tencent.thumbplayer.tcmedia.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPCaptureCallBack;
import com.tencent.thumbplayer.tcmedia.api.TPCaptureParams;
import com.tencent.thumbplayer.tcmedia.api.TPCommonEnum;
import com.tencent.thumbplayer.tcmedia.api.TPDrmInfo;
import com.tencent.thumbplayer.tcmedia.api.TPOptionalParam;
import com.tencent.thumbplayer.tcmedia.api.TPPlayerDetailInfo;
import com.tencent.thumbplayer.tcmedia.api.TPPlayerState;
import com.tencent.thumbplayer.tcmedia.api.TPPostProcessFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPProgramInfo;
import com.tencent.thumbplayer.tcmedia.api.TPRemoteSdpInfo;
import com.tencent.thumbplayer.tcmedia.api.TPSubtitleData;
import com.tencent.thumbplayer.tcmedia.api.TPSubtitleFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPTrackInfo;
import com.tencent.thumbplayer.tcmedia.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPVideoInfo;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.tcmedia.api.richmedia.ITPRichMediaSynchronizer;
import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;
import com.tencent.thumbplayer.tcmedia.log.PlayerConfig;
import com.tencent.thumbplayer.tcmedia.log.PlayerLogger;
import com.tencent.thumbplayer.tcmedia.richmedia.RichMediaSynchronizer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 将 {@link CorePlayer} 封装为 {@link PlayerControl}，隐藏双核切换细节，转发回调。
 */
public class MediaPlayerAdapter implements PlayerControl, PlayerListeners.PlayerEventListener {
    /**
     * Switch mode that handleError passes to switchCorePlayer. startPlayback and switchCorePlayer
     * compare against it to choose info codes 1013 and 1014 over 200 and 201; reopen passes 2
     * instead.
     */
    private static final int SWITCH_REASON_ERROR = 1;

    /**
     * Holds the outside listeners, and events leaving the adapter go through it. reset clears its
     * listeners and release keeps them.
     */
    private ListenerDispatcher eventDispatcher;
    private Context context;
    /**
     * Outer state returned by getState. It also keeps an inner play state and a last state, which
     * the switch logic reads.
     */
    private TPPlayerState playerState;
    /**
     * Current core. It is null before prepare and after release or reset, and it is replaced
     * during a switch.
     */
    private CorePlayer corePlayer;
    /**
     * Session record of source, tracks, programs, params, surface, speed, volume, looping and
     * segment. applyListeners replays it onto each new core.
     */
    private MediaSession config;
    /**
     * Cache of values read from the core or its events. refreshPlaybackInfo may replace the whole
     * object in dual mode, so a reference taken earlier through getPlaybackInfo can go stale.
     */
    private PlaybackInfo playbackInfo;
    /**
     * Built lazily by resolvePlayerType and cleared by release and reset. It picks the first
     * player type, decides how core errors are handled and supplies the queue size sent to each
     * core.
     */
    private PlayerStrategy strategy;
    /**
     * Only a RichMediaSynchronizer instance is stored here. Seeks and volume changes are mirrored
     * to it.
     */
    private RichMediaSynchronizer richMediaSynchronizer;
    private PlayerConfig playerSettings;
    private PlayerLogger logger;
    private PlayerCallbackRelay callbackRelay;
    /**
     * Answers whether an operation code is allowed in the current playerState. isAllowed guards
     * the public calls and isInternalAllowed guards core callbacks.
     */
    private StateGuard stateChecker;
    /**
     * Type of the current core, assigned only after a core has been built. Types 2 and 3 count as
     * dual mode.
     */
    private int playerType;
    /**
     * True from the moment a replacement core exists until startPlayback handles its prepared
     * callback. While it is set, core info events are dropped and pause only records the state.
     */
    private boolean switching;
    /**
     * Reason for the switch in progress; startPlayback sets it back to 0 when the switch
     * completes.
     */
    private int switchMode = 0;

    /**
     * Builds the adapter's own PlayerConfig from the given settings and registers the adapter as
     * the state-change listener before any state change is made.
     */
    public MediaPlayerAdapter(Context context, PlayerConfig playerSettings) {
        this.playerSettings = new PlayerConfig(playerSettings, StringDecoder._se_v1("").intern());
        this.logger = new PlayerLogger(this.playerSettings);
        this.context = context;
        this.playerState = new TPPlayerState();
        this.playerState.setOnPlayerStateChangeListener(this);
        this.config = new MediaSession();
        this.callbackRelay = new PlayerCallbackRelay();
        this.eventDispatcher = new ListenerDispatcher(this.playerSettings.getTag());
        this.stateChecker = new StateGuard(this.playerState);
        this.playbackInfo = new PlaybackInfo();
    }

    /**
     * Reached from the relay's onRelease. When operation 11 is allowed, it stores the core's
     * duration in the cache that getDuration reads first.
     */
    private void syncPlaybackPosition() {
        if (stateChecker.isAllowed(11) && corePlayer != null) {
            long duration = corePlayer.getDuration();
            if (playbackInfo != null) {
                playbackInfo.setPosition(duration);
            }
        }
    }

    /**
     * The strategy is built on first use from the session as it stands at that moment, so source
     * and params set after the first prepare do not affect it.
     */
    private int resolvePlayerType() {
        if (strategy == null) {
            strategy = createStrategy(config);
        }
        return strategy.selectPlayerType(playbackInfo);
    }

    private boolean isDualMode() {
        return playerType == 2 || playerType == 3;
    }

    /**
     * Builds a core for the given type. It returns null if the type is not 1, 2 or 3, or if the
     * factory throws; factory exceptions are logged and not rethrown. playerType is assigned
     * before applyListeners because applyListeners reads it, both through isDualMode and when
     * choosing a URL from a source pair.
     */
    private CorePlayer createCorePlayer(int playerType, PlayerConfig playerConfig) throws IOException {
        CorePlayer corePlayer = null;
        try {
            if (1 == playerType) {
                logger.info(StringDecoder._se_v1("").intern());
                // Type 1 is the only branch whose factory call also receives the session's
                // isPlaying flag.
                corePlayer = CorePlayerFactory.create(context, config.isPlaying(), playerConfig);
            } else if (2 == playerType) {
                logger.info(StringDecoder._se_v1("").intern());
                corePlayer = CorePlayerFactory.create(context, playerConfig);
            } else if (3 == playerType) {
                logger.info(StringDecoder._se_v1("").intern());
                corePlayer = CorePlayerFactory.create(context, playerConfig);
            } else {
                logger.info(StringDecoder._se_v1("").intern());
            }
        } catch (Exception ex) {
            logger.info(StringDecoder._se_v1("").intern() + ex.toString());
        }

        if (corePlayer == null) {
            logger.info(StringDecoder._se_v1("").intern());
            return null;
        }

        this.playerType = playerType;
        applyListeners(corePlayer);
        return corePlayer;
    }

    /**
     * If StrategyConfig rejects the session with IllegalArgumentException, a strategy built from a
     * null config is used, so prepare does not fail here.
     */
    private PlayerStrategy createStrategy(MediaSession config) {
        StrategyConfig strategyConfig = null;
        try {
            strategyConfig = new StrategyConfig(config);
        } catch (IllegalArgumentException e) {
            strategyConfig = new StrategyConfig(null);
        }
        return StrategyFactory.create(strategyConfig);
    }

    /**
     * Returns null rather than the input buffer when the state blocks frame callbacks (operation
     * 7).
     */
    private TPPostProcessFrameBuffer processFrame(TPPostProcessFrameBuffer buffer) {
        if (!stateChecker.isInternalAllowed(7)) {
            return null;
        }
        return eventDispatcher.processFrame(buffer);
    }

    private TPRemoteSdpInfo getRemoteSdpInfo(String url, int errorCode) {
        return eventDispatcher.getRemoteSdpInfo(url, errorCode);
    }

    /**
     * Asks the strategy what to do with a core error: 0 means report it, and any other value is
     * the player type to switch to. Example: on type 1 the strategy returns 2, so the error is not
     * forwarded, info 1013 with argument 2 is sent and a type 2 core is prepared. If the switch
     * throws IOException or IllegalStateException, the state goes to 10 and the original error is
     * forwarded.
     */
    private void handleError(int module, int errorType, long errorCode, long code) {
        if (!stateChecker.isInternalAllowed(4)) {
            return;
        }
        int switchType = strategy.decideAction(playbackInfo, new StrategyState(playerType, module, errorType, playbackInfo.getTitle()));
        if (switchType == 0) {
            playerState.changeState(10);
            eventDispatcher.onError(module, errorType, errorCode, code);
            return;
        }

        try {
            switchCorePlayer(switchType, SWITCH_REASON_ERROR);
        } catch (IOException e) {
            logger.logException(e);
            playerState.changeState(10);
            eventDispatcher.onError(module, errorType, errorCode, code);
        } catch (IllegalStateException e) {
            logger.logException(e);
            playerState.changeState(10);
            eventDispatcher.onError(module, errorType, errorCode, code);
        }
    }

    /**
     * Core info events are dropped while switching. The codes sent by switchCorePlayer and
     * startPlayback call the dispatcher directly, so they still reach listeners.
     */
    private void handleInfo(int module, long arg1, long arg2, Object obj) {
        if (switching) {
            logger.info("");
            return;
        }

        // Module 152 stores arg1 + 1 as the flag returned by getFlag; for example, arg1 = 0 stores
        // 1.
        if (module == 152 && playbackInfo != null) {
            playbackInfo.setFlag((int) arg1 + 1);
        }

        eventDispatcher.onInfo(module, arg1, arg2, obj);
    }

    /**
     * arg2 is cached through setPosition, which getDuration returns first. arg1 is cached through
     * setEnd, which getCurrentPosition returns when the state blocks core queries.
     */
    private void handleProgress(long arg1, long arg2) {
        if (!stateChecker.isInternalAllowed(6)) {
            logger.info(StringDecoder._se_v1("").intern());
            return;
        }

        playbackInfo.setPosition(arg2);
        playbackInfo.setEnd(arg1);
        eventDispatcher.onProgress(arg1, arg2);
    }

    /**
     * Re-selects, on a newly prepared core, the program saved by the public selectProgram. It
     * matches by URL and uses -1 as the seek time; nothing happens when no program was saved or
     * none matches.
     */
    private void selectProgram(CorePlayer corePlayer) {
        TPProgramInfo[] programs = getPrograms();
        if (programs == null) {
            return;
        }
        TPProgramInfo config = this.config.getProgramInfo();
        if (config == null) {
            return;
        }

        for (int i = 0; i < programs.length; i++) {
            if (!TextUtils.isEmpty(config.url) && programs[i] != null && config.url.equals(programs[i].url)) {
                corePlayer.selectProgram(i, -1);
                return;
            }
        }
    }

    private void handleAudioFrame(TPAudioFrameBuffer audioFrameBuffer) {
        if (!stateChecker.isInternalAllowed(7)) {
            return;
        }
        eventDispatcher.onAudioFrame(audioFrameBuffer);
    }

    /**
     * DRM info and player detail events are forwarded without a state check.
     */
    private void handleDrmInfo(TPDrmInfo tpDrmInfo) {
        eventDispatcher.onDrmInfo(tpDrmInfo);
    }

    private void handlePlayerDetail(TPPlayerDetailInfo info) {
        eventDispatcher.onPlayerDetail(info);
    }

    private void handleSubtitleData(TPSubtitleData subtitleData) {
        if (!stateChecker.isInternalAllowed(7)) {
            logger.info(StringDecoder._se_v1("").intern());
            return;
        }
        eventDispatcher.onSubtitleData(subtitleData);
    }

    private void handleSubtitleFrame(TPSubtitleFrameBuffer subtitleFrameBuffer) {
        if (!stateChecker.isInternalAllowed(7)) {
            logger.info(StringDecoder._se_v1("").intern());
            return;
        }
        eventDispatcher.onSubtitleFrame(subtitleFrameBuffer);
    }

    /**
     * Video, audio and subtitle frames are all gated on internal operation 7 and are dropped when
     * it is blocked.
     */
    private void handleVideoFrame(TPVideoFrameBuffer videoFrameBuffer) {
        if (!stateChecker.isInternalAllowed(7)) {
            logger.info(StringDecoder._se_v1("").intern());
            return;
        }
        eventDispatcher.onVideoFrame(videoFrameBuffer);
    }

    private TPPostProcessFrameBuffer processFrameChain(TPPostProcessFrameBuffer inputBuffer) {
        if (!stateChecker.isInternalAllowed(7)) {
            return null;
        }
        return eventDispatcher.processFrameChain(inputBuffer);
    }

    /**
     * Registers the shared relay on a new core and replays the session onto it. A core from
     * prepare and a core from a switch therefore receive the source, tracks, params and settings
     * recorded so far. IOException from the core's setters propagates to the caller.
     */
    private void applyListeners(CorePlayer corePlayer) throws IOException {
        corePlayer.setInfoListener(callbackRelay);
        corePlayer.setStateListener(callbackRelay);
        corePlayer.setStopListener(callbackRelay);
        corePlayer.setErrorListener(callbackRelay);
        corePlayer.setSeekListener(callbackRelay);
        corePlayer.setProgressListener(callbackRelay);
        corePlayer.setSubtitleListener(callbackRelay);
        corePlayer.setSubtitleFrameListener(callbackRelay);
        corePlayer.setDetailListener(callbackRelay);
        corePlayer.setDrmListener(callbackRelay);
        corePlayer.setSdpProvider(callbackRelay);
        // Frame, audio and post-process callbacks are registered only for types 2 and 3; a type 1
        // core gets no listener for them.
        if (isDualMode()) {
            corePlayer.setVideoListener(callbackRelay);
            corePlayer.setAudioListener(callbackRelay);
            corePlayer.setPostProcessor(callbackRelay);
            corePlayer.setPostProcessChain(callbackRelay);
        }
        // Source kinds by session type: 0 is a URL with headers, 1 is getAsset, 2 is an asset file
        // descriptor, 3 is a URL pair and 4 is a parcel descriptor.
        if (1 == config.getDataSource().getType()) {
            corePlayer.setDataSource(config.getDataSource().getAsset());
        } else if (4 == config.getDataSource().getType()) {
            corePlayer.setDataSource(config.getDataSource().getParcelDescriptor());
        } else if (3 == config.getDataSource().getType()) {
            // For the pair source, type 2 takes the second URL and type 1 the first, each passed
            // to addAudioTrack with the secondary URL. A type 3 core receives no source in this
            // branch.
            String url = null;
            if (playerType == 2) {
                url = config.getDataSource().getSourcePair().getSecond();
                corePlayer.addAudioTrack(url, config.getDataSource().getSecondaryUrl());
            } else if (playerType == 1) {
                url = config.getDataSource().getSourcePair().getFirst();
                corePlayer.addAudioTrack(url, config.getDataSource().getSecondaryUrl());
            }
        } else if (2 == config.getDataSource().getType()) {
            corePlayer.setDataSource(config.getDataSource().getAssetDescriptor());
        } else if (0 == config.getDataSource().getType()) {
            corePlayer.setDataSource(config.getDataSource().getUrl(), config.getDataSource().getHeaders());
        }

        for (TPOptionalParam param : config.getOptionalParams()) {
            corePlayer.addOptionalParam(param);
        }

        // Saved track infos are replayed by type. Type 3 is matched by name against subtitle
        // entries and type 2 against audio group entries, and only the first match is used. Other
        // types, and entries with empty names, are skipped.
        for (int i = 0; i < config.getTrackInfos().size(); i++) {
            TPTrackInfo info = config.getTrackInfos().get(i);
            if (info.trackType == 3) {
                for (MediaSession.TrackEntry entry : config.getTrackEntries()) {
                    if (!TextUtils.isEmpty(entry.name) && entry.name.equals(info.name)) {
                        corePlayer.addSubtitle(entry.id, entry.headers, entry.type, entry.name);
                        break;
                    }
                }
            } else if (info.trackType == 2) {
                for (MediaSession.GroupEntry entry : config.getGroupEntries()) {
                    if (!TextUtils.isEmpty(entry.name) && entry.name.equals(info.name)) {
                        corePlayer.addAudio(entry.id, entry.headers, entry.name, entry.optionalParams);
                        break;
                    }
                }
            }
        }

        // Each selected track is matched by name against the new core's own track list, and every
        // matching index is selected, not only the first. A null track list is logged and that
        // selection is skipped.
        for (MediaSession.TrackSelection entry : config.getSelections()) {
            if (entry.track.isSelected) {
                TPTrackInfo[] trackInfos = corePlayer.getTracks();
                if (trackInfos == null) {
                    logger.error(StringDecoder._se_v1("").intern());
                    continue;
                }

                for (int i = 0; i < trackInfos.length; i++) {
                    TPTrackInfo info = trackInfos[i];
                    if (entry.track.name.equals(info.name)) {
                        corePlayer.selectTrack(i, entry.time);
                    }
                }
            }
        }

        if (config.getPlayInfo() != null) {
            corePlayer.setSegment(config.getPlayInfo().enabled, config.getPlayInfo().start, config.getPlayInfo().end);
        }

        corePlayer.setLooping(config.isLooping());
        // A stored speed or volume of 0 is not replayed: no setSpeed or setVolume call is made for
        // it. A volume of 0 set by setMute(true) is therefore not sent to a new core.
        if (config.getSpeed() != 0) {
            corePlayer.setSpeed(config.getSpeed());
        }
        if (config.getVolume() != 0) {
            corePlayer.setVolume(config.getVolume());
        }

        if (!"".equals(config.getUrl())) {
            corePlayer.setUrl(config.getUrl());
        }

        // SurfaceHolder is tested first. A stored object of any other type is not passed on.
        if (config.getSurface() instanceof SurfaceHolder) {
            corePlayer.setSurface((SurfaceHolder) config.getSurface());
        } else if (config.getSurface() instanceof Surface) {
            corePlayer.setSurface((Surface) config.getSurface());
        }

        // Runs after the session params and reads strategy, so strategy must be non-null when a
        // core is built.
        corePlayer.addOptionalParam(new TPOptionalParam().buildQueueInt(204, strategy.getQueueSize()));
    }

    /**
     * Replaces the running core with one of the given type. Listeners first get 1013 on the error
     * path or 200 otherwise. The outer state is then saved as the last state, and the old core's
     * position and buffered position are cached before it is closed. The new core is given the
     * cached position as param 100 before prepareAsync. If no core can be built,
     * IllegalStateException is thrown after the old core is already closed and corePlayer is null.
     */
    private void switchCorePlayer(int playerType, int switchMode) throws IOException {
        if (switchMode == SWITCH_REASON_ERROR) {
            eventDispatcher.onInfo(1013, playerType, 0, null);
        } else {
            eventDispatcher.onInfo(200, 0, 0, null);
        }
        this.switchMode = switchMode;
        playerState.setLastState(playerState.state());
        if (corePlayer != null) {
            // Example: the old core reports 42000, so the cache end becomes 42000,
            // getCurrentPosition returns 42000 while core queries are blocked, and the new core
            // receives param 100 = 42000.
            long curPos = corePlayer.getCurrentPosition();
            logger.info(StringDecoder._se_v1("").intern() + curPos);
            playbackInfo.setEnd(curPos);
            playbackInfo.setLimit(corePlayer.getBufferedPosition());
            corePlayer.close();
            corePlayer.releaseResources();
        }

        corePlayer = createCorePlayer(playerType, playerSettings);

        if (corePlayer == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        // Set only after the new core exists, so a failed build leaves switching false and
        // handleError reports the error.
        switching = true;
        logger.info(StringDecoder._se_v1("").intern() + this.playerType);

        if (playbackInfo != null) {
            TPOptionalParam param = new TPOptionalParam().buildLong(100, playbackInfo.getEnd());
            corePlayer.addOptionalParam(param);
        }

        // startPlayback accepts the prepared callback of a switch only when the inner state is 3.
        playerState.setInnerPlayStateState(3);
        corePlayer.prepareAsync();
    }

    /**
     * After a switch, resumes playback only when the target state is 5, the state isPlaying checks
     * for. Any other state, such as 6 left by pause during the switch, leaves the new core without
     * a start call.
     */
    private void handleStateChange(int stateChanged) {
        switch (stateChanged) {
            case 5:
                try {
                    corePlayer.start();
                    playerState.changeState(5);
                } catch (IllegalStateException ex) {
                    logger.logException(ex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the core's prepared callback, and info 1000 with the player type is sent first.
     * During a switch the callback is accepted only when the inner state is 3; otherwise internal
     * operation 1 decides.
     */
    private void startPlayback() {
        eventDispatcher.onInfo(1000, playerType, 0, null);

        if (switching) {
            if (playerState.innerPlayState() != 3) {
                logger.warn(StringDecoder._se_v1("").intern());
                return;
            }
        } else if (!stateChecker.isInternalAllowed(1)) {
            logger.info(StringDecoder._se_v1("").intern());
            return;
        }

        refreshPlaybackInfo();
        selectProgram(corePlayer);

        // To finish a switch, the state at this moment becomes the target and the state moves to
        // 4. onPrepared is forwarded only if the state saved before the switch was 3, the state
        // prepare and prepareAsync set. Example: an error hits while playing in state 5, so the
        // last state is 5, no onPrepared is sent, info 1014 follows and start is called on the new
        // core.
        if (switching) {
            switching = false;
            logger.info(StringDecoder._se_v1("").intern() + playerState.state());
            int targetState = playerState.state();
            playerState.changeState(4);
            if (playerState.lastState() == 3) {
                eventDispatcher.onPrepared();
            }

            if (switchMode == SWITCH_REASON_ERROR) {
                eventDispatcher.onInfo(1014, 0, 0, null);
            } else {
                eventDispatcher.onInfo(201, 0, 0, null);
            }
            switchMode = 0;
            handleStateChange(targetState);
        } else {
            // For a first prepare, the inner and outer states both become 4 and listeners get
            // onPrepared.
            playerState.setInnerPlayStateState(4);
            playerState.changeState(4);
            eventDispatcher.onPrepared();
        }
    }

    /**
     * In dual mode the cache is rebuilt from the core's info string and long options, which drops
     * values cached earlier. In every mode the duration is then read from the core, and the end
     * comes from session param 100 when it exists.
     */
    private void refreshPlaybackInfo() {
        if (isDualMode()) {
            playbackInfo = PlaybackInfo.parse(getPlaybackInfoString(0));
            playbackInfo.setState((int) corePlayer.getLongOption(204));
            playbackInfo.setType((int) corePlayer.getLongOption(203));
            playbackInfo.setCount((int) corePlayer.getLongOption(102));
            playbackInfo.setIndex((int) corePlayer.getLongOption(201));
            playbackInfo.setQuality((int) corePlayer.getLongOption(210));
        }

        if (playbackInfo == null) {
            playbackInfo = new PlaybackInfo();
        }

        playbackInfo.setPosition(corePlayer.getDuration());
        TPOptionalParam param = config.getOptionalParam(100);
        if (param != null) {
            playbackInfo.setEnd(param.getParamLong().value);
        }
    }

    /**
     * Called from the relay's onStop. When operation 2 is allowed internally, it moves the state
     * to 7 and forwards onStop. seekTo turns state 7 back into 5.
     */
    private void pausePlayback() {
        if (!stateChecker.isInternalAllowed(2)) {
            logger.info(StringDecoder._se_v1("").intern());
            return;
        }
        playerState.changeState(7);
        eventDispatcher.onStop();
    }

    /**
     * Called from the relay's onSeekComplete. It forwards onSeekComplete only when internal
     * operation 5 is allowed.
     */
    private void stopPlayback() {
        if (!stateChecker.isInternalAllowed(5)) {
            return;
        }

        eventDispatcher.onSeekComplete();
    }

    @Override
    public int getFlag() {
        // Returns the value stored for info module 152, or 0 when there is no cache.
        if (playbackInfo != null) {
            return playbackInfo.getFlag();
        }
        return 0;
    }

    /**
     * Session setter pattern: throw if the state blocks operation 3, apply to the core if one
     * exists, and always record the value in the session so a later core gets it through
     * applyListeners.
     */
    @Override
    public void setSpeed(float speed) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        if (corePlayer != null) {
            corePlayer.setSpeed(speed);
        } else {
            logger.info(StringDecoder._se_v1("").intern());
        }

        config.setSpeed(speed);
    }

    /**
     * A seek from state 7 first moves the state back to 5. Without a core the call is only logged,
     * and the seek is not recorded in the session. A failing rich media seek is logged and does
     * not undo the core seek.
     */
    @Override
    public void seekTo(int seconds) {
        if (!stateChecker.isAllowed(9)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        if (corePlayer != null) {
            if (playerState.state() == 7) {
                playerState.changeState(5);
            }

            corePlayer.seekTo(seconds);
            if (richMediaSynchronizer != null) {
                try {
                    richMediaSynchronizer.seek(seconds);
                } catch (Exception e) {
                    logger.warn(StringDecoder._se_v1("").intern());
                }
            }
        } else {
            logger.warn(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Same flow as the single-argument seekTo, with the seek mode passed only to the core; the
     * rich media synchronizer gets the position alone.
     */
    @Override
    public void seekTo(int seconds, @TPCommonEnum.TPSeekMode int seekMode) {
        if (!stateChecker.isAllowed(9)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        if (corePlayer != null) {
            if (playerState.state() == 7) {
                playerState.changeState(5);
            }

            corePlayer.seekTo(seconds, seekMode);
            if (richMediaSynchronizer != null) {
                try {
                    richMediaSynchronizer.seek(seconds);
                } catch (Exception e) {
                    logger.warn("");
                }
            }
        } else {
            logger.warn("");
        }
    }

    /**
     * Bounds come from getTracks, which lists the core's tracks or, before prepare, the session's.
     * A null list is logged and the call returns. An index outside 0 to length - 1 throws; for
     * example, with 3 tracks the valid indexes are 0, 1 and 2.
     */
    @Override
    public void selectTrack(int index, long seekTime) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException("");
        }

        TPTrackInfo[] trackInfos = getTracks();
        if (trackInfos == null) {
            logger.error("");
            return;
        }

        if (index < 0 || index > trackInfos.length - 1) {
            throw new IllegalArgumentException("");
        }

        if (corePlayer != null) {
            corePlayer.selectTrack(index, seekTime);
        }

        config.selectTrack(index, seekTime, trackInfos[index]);
    }

    /**
     * Initial source setters require operation 2, reject null, store the source in the session and
     * move the state to 2. The core is built later, in prepare.
     */
    @Override
    public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
        if (!stateChecker.isAllowed(2)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        if (assetFileDescriptor == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        config.setDataSource(assetFileDescriptor);
        playerState.changeState(2);
    }

    @Override
    public void setDataSource(ParcelFileDescriptor parcelFileDescriptor) {
        if (!stateChecker.isAllowed(2)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        if (parcelFileDescriptor == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        config.setDataSource(parcelFileDescriptor);
        playerState.changeState(2);
    }

    @Override
    public void setSurface(Surface surface) {
        if (corePlayer != null) {
            corePlayer.setSurface(surface);
        }
        config.setSurface(surface);
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        if (corePlayer != null) {
            corePlayer.setSurface(surfaceHolder);
        }
        config.setSurface(surfaceHolder);
    }

    @Override
    public void setAudioListener(PlayerListeners.AudioFrameListener listener) {
        eventDispatcher.setAudioListener(listener);
    }

    @Override
    public void setPostProcessChain(PlayerListeners.PostProcessChainListener listener) {
        eventDispatcher.setPostProcessChain(listener);
    }

    @Override
    public void setStopListener(PlayerListeners.PlaybackStopListener listener) {
        eventDispatcher.setStopListener(listener);
    }

    @Override
    public void setSdpProvider(PlayerListeners.SdpProvider provider) {
        eventDispatcher.setSdpProvider(provider);
    }

    @Override
    public void setDetailListener(PlayerListeners.PlayerDetailListener listener) {
        eventDispatcher.setDetailListener(listener);
    }

    @Override
    public void setErrorListener(PlayerListeners.ErrorListener listener) {
        eventDispatcher.setErrorListener(listener);
    }

    @Override
    public void setDrmListener(PlayerListeners.DrmInfoListener listener) {
        eventDispatcher.setDrmListener(listener);
    }

    @Override
    public void setInfoListener(PlayerListeners.InfoListener listener) {
        eventDispatcher.setInfoListener(listener);
    }

    @Override
    public void setStateListener(PlayerListeners.StateListener listener) {
        eventDispatcher.setStateListener(listener);
    }

    @Override
    public void setSeekListener(PlayerListeners.SeekCompleteListener listener) {
        eventDispatcher.setSeekListener(listener);
    }

    @Override
    public void setSizeListener(PlayerListeners.PlayerEventListener listener) {
        eventDispatcher.setSizeListener(listener);
    }

    @Override
    public void setSubtitleListener(PlayerListeners.SubtitleDataListener listener) {
        eventDispatcher.setSubtitleListener(listener);
    }

    @Override
    public void setSubtitleFrameListener(PlayerListeners.SubtitleFrameListener listener) {
        eventDispatcher.setSubtitleFrameListener(listener);
    }

    @Override
    public void setVideoListener(PlayerListeners.VideoFrameListener listener) {
        eventDispatcher.setVideoListener(listener);
    }

    @Override
    public void setPostProcessor(PlayerListeners.PostProcessor processor) {
        eventDispatcher.setPostProcessor(processor);
    }

    @Override
    public void setProgressListener(PlayerListeners.ProgressListener listener) {
        eventDispatcher.setProgressListener(listener);
    }

    @Override
    public void setDataSource(MediaSource mediaSource) {
        setDataSource(mediaSource, null);
    }

    /**
     * Source switch on a live core (operation 17). The session is updated with null headers, and
     * the core gets the URL matching its type: secondary for 2, primary for 1 and an empty string
     * otherwise. The state does not change.
     */
    @Override
    public void setDataSource(MediaSource mediaSource, int deviceType, long connectionHandle) {
        if (!stateChecker.isAllowed(17)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        config.setDataSource(mediaSource, null);
        if (corePlayer != null) {
            String url = "";
            if (playerType == 2) {
                url = mediaSource.getSecondaryUrl();
            } else if (playerType == 1) {
                url = mediaSource.getPrimaryUrl();
            }
            corePlayer.setDataSource(url, deviceType, connectionHandle);
        } else {
            logger.warn(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Stores the source and headers for the next prepare and moves the state to 2; no core call is
     * made.
     */
    @Override
    public void setDataSource(MediaSource mediaSource, Map<String, String> headers) {
        if (!stateChecker.isAllowed(2)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        config.setDataSource(mediaSource, headers);
        playerState.changeState(2);
    }

    @Override
    public void setDataSource(MediaSource mediaSource, Map<String, String> headers, int deviceType, long connectionHandle) {
        if (!stateChecker.isAllowed(17)) {
            throw new IllegalStateException("" + playerState);
        }

        config.setDataSource(mediaSource, headers);
        if (corePlayer != null) {
            String url = "";
            if (playerType == 2) {
                url = mediaSource.getSecondaryUrl();
            } else if (playerType == 1) {
                url = mediaSource.getPrimaryUrl();
            }
            corePlayer.setDataSource(url, headers, deviceType, connectionHandle);
        } else {
            logger.warn("");
        }
    }

    /**
     * Needs an existing core. There is no state check beyond that.
     */
    @Override
    public void capture(TPCaptureParams param, TPCaptureCallBack callback) {
        if (corePlayer == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }
        corePlayer.capture(param, callback);
    }

    /**
     * Params are kept in the session in the order added, and applyListeners replays them before
     * the queue-size param.
     */
    @Override
    public void addOptionalParam(TPOptionalParam param) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        if (corePlayer != null) {
            corePlayer.addOptionalParam(param);
        }
        config.addOptionalParam(param);
    }

    /**
     * When operation 2 is blocked this only logs and still applies the info. Height, width,
     * definition and codec id go into quality, type, count and index, the same fields
     * refreshPlaybackInfo fills from core options in dual mode.
     */
    @Override
    public void setVideoInfo(TPVideoInfo info) {
        if (!stateChecker.isAllowed(2)) {
            logger.error(StringDecoder._se_v1("").intern());
        }

        if (info != null) {
            playbackInfo.setQuality(info.getHeight());
            playbackInfo.setType(info.getWidth());
            playbackInfo.setCount(info.getDefinition());
            playbackInfo.setIndex(info.getVideoCodecId());
        }
    }

    @Override
    public void setDataSource(ITPMediaAsset asset) {
        if (!stateChecker.isAllowed(2)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        if (asset == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        config.setDataSource(asset);
        playerState.changeState(2);
    }

    /**
     * Asset switch on a live core (operation 17). The session is updated, and the definition and
     * start position go only to the core; without a core the call is logged.
     */
    @Override
    public void setDataSource(ITPMediaAsset asset, @TPCommonEnum.TPSwitchDefMode int definition, long startPositionMs) {
        if (!stateChecker.isAllowed(17)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        config.setDataSource(asset);
        if (corePlayer != null) {
            corePlayer.setDataSource(asset, definition, startPositionMs);
        } else {
            logger.warn(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Null detaches the current synchronizer by clearing its position provider. Only
     * RichMediaSynchronizer instances are accepted; any other implementation is ignored and the
     * previous one stays attached. The provider calls getCurrentPosition, so it sees the cached
     * position when core queries are blocked.
     */
    @Override
    public void setRichMediaSynchronizer(ITPRichMediaSynchronizer synchronizer) {
        if (synchronizer == null) {
            if (richMediaSynchronizer != null) {
                richMediaSynchronizer.setPositionProvider(null);
            }
            richMediaSynchronizer = null;
            return;
        }

        if (synchronizer instanceof RichMediaSynchronizer) {
            richMediaSynchronizer = (RichMediaSynchronizer) synchronizer;
            richMediaSynchronizer.setPositionProvider(new RichMediaSynchronizer.PositionProvider() {
                @Override
                public long getPosition(ITPRichMediaSynchronizer sync) {
                    return getCurrentPosition();
                }
            });
        }
    }

    /**
     * Merges the given config into the adapter's own settings, then pushes the result to the
     * logger, the dispatcher tag and the current core. Cores built later by prepare or a switch
     * are built with these merged settings.
     */
    @Override
    public void setConfig(PlayerConfig playerConfig) {
        playerSettings.apply(playerConfig, StringDecoder._se_v1("").intern());
        logger.setConfig(playerSettings);
        eventDispatcher.setTag(playerSettings.getTag());
        if (corePlayer != null) {
            corePlayer.setConfig(playerSettings);
        }
    }

    /**
     * The URL is stored in the session and replayed by applyListeners unless it is an empty
     * string.
     */
    @Override
    public void setUrl(String url) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        if (corePlayer != null) {
            corePlayer.setUrl(url);
        } else {
            logger.info(StringDecoder._se_v1("").intern());
        }

        config.setUrl(url);
    }

    @Override
    public void setDataSource(String url, @TPCommonEnum.TPSwitchDefMode int definition, long startPositionMs) {
        setDataSource(url, null, definition, startPositionMs);
    }

    @Override
    public void setDataSource(String url, Map<String, String> headers) {
        if (!stateChecker.isAllowed(2)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        config.setDataSource(url, headers);
        playerState.changeState(2);
    }

    /**
     * Same flow as the other switch setters, with headers kept in the session and the definition
     * and last argument passed only to the core.
     */
    @Override
    public void setDataSource(String url, Map<String, String> headers, int definition, long typeInfo) {
        if (!stateChecker.isAllowed(17)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        config.setDataSource(url, headers);
        if (corePlayer != null) {
            corePlayer.setDataSource(url, headers, definition, typeInfo);
        } else {
            logger.warn(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Subtitles added here are kept in the session with their headers, title and language.
     */
    @Override
    public void addSubtitle(String url, Map<String, String> headers, String title, String lang) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        if (corePlayer != null) {
            corePlayer.addSubtitle(url, headers, title, lang);
        }

        config.addSubtitle(url, headers, title, lang);
    }

    @Override
    public void addAudio(String url, Map<String, String> headers, String title, List<TPOptionalParam> optionalParam) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        if (corePlayer != null) {
            corePlayer.addAudio(url, headers, title, optionalParam);
        }

        config.addAudio(url, headers, title, optionalParam);
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        if (corePlayer != null) {
            corePlayer.setLooping(isLooping);
        } else {
            logger.info(StringDecoder._se_v1("").intern());
        }

        config.setLooping(isLooping);
    }

    @Override
    public void setSegment(boolean isEnable, long loopBeginTime, long loopEndTime) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException("" + playerState);
        }

        if (corePlayer != null) {
            corePlayer.setSegment(isEnable, loopBeginTime, loopEndTime);
        } else {
            logger.info("");
        }

        config.setSegment(isEnable, loopBeginTime, loopEndTime);
    }

    @Override
    public int getState() {
        return playerState.state();
    }

    /**
     * Returns -1 when there is no core.
     */
    @Override
    public long getLongOption(int key) {
        if (corePlayer != null) {
            return corePlayer.getLongOption(key);
        }
        logger.warn(StringDecoder._se_v1("").intern());
        return -1;
    }

    /**
     * Besides the core and the session, the volume is mirrored to the rich media synchronizer, and
     * a failure there is only logged.
     */
    @Override
    public void setVolume(float left) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        if (corePlayer != null) {
            corePlayer.setVolume(left);
        } else {
            logger.info(StringDecoder._se_v1("").intern());
        }

        config.setVolume(left);
        if (richMediaSynchronizer != null) {
            try {
                richMediaSynchronizer.setVolume(left);
            } catch (Exception e) {
                logger.warn(StringDecoder._se_v1("").intern());
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Size changes go straight to the dispatcher with no state check.
        eventDispatcher.onSizeChanged(width, height);
    }

    /**
     * Mirrors selectTrack: same state check, the same bounds rule against getTracks, and the
     * deselection is recorded in the session.
     */
    @Override
    public void deselectTrack(int index, long seekTime) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException("");
        }

        TPTrackInfo[] trackInfos = getTracks();
        if (trackInfos == null) {
            logger.error("");
            return;
        }

        if (index < 0 || index > trackInfos.length - 1) {
            throw new IllegalArgumentException("");
        }

        if (corePlayer != null) {
            corePlayer.deselectTrack(index, seekTime);
        }

        config.deselectTrack(index, seekTime, trackInfos[index]);
    }

    /**
     * Same mapping as setVideoInfo, but gated on operation 3; a blocked state is only logged and
     * the info is still applied.
     */
    @Override
    public void updateVideoInfo(TPVideoInfo info) {
        if (!stateChecker.isAllowed(3)) {
            logger.error(StringDecoder._se_v1("").intern());
        }

        if (info != null) {
            playbackInfo.setQuality(info.getHeight());
            playbackInfo.setType(info.getWidth());
            playbackInfo.setCount(info.getDefinition());
            playbackInfo.setIndex(info.getVideoCodecId());
        }
    }

    @Override
    public void setSegmentEnabled(boolean enable) {
        if (!stateChecker.isAllowed(3)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        if (corePlayer != null) {
            corePlayer.setSegmentEnabled(enable);
        } else {
            logger.info(StringDecoder._se_v1("").intern());
        }

        config.setSegmentEnabled(enable);
    }

    @Override
    public TPDynamicStatisticParams getStatisticParams(boolean getDetail) {
        // Null without a core.
        if (corePlayer == null) {
            return null;
        }
        return corePlayer.getStatisticParams(getDetail);
    }

    @Override
    public String getPlaybackInfoString(int key) {
        // Returns an empty string without a core. refreshPlaybackInfo parses key 0 of this in dual
        // mode.
        if (corePlayer != null) {
            return corePlayer.getPlaybackInfoString(key);
        }
        logger.warn(StringDecoder._se_v1("").intern());
        return "";
    }

    /**
     * Requires operation 18. getPrograms never returns null, so with no programs every index is
     * rejected. The chosen program is saved in the session, and startPlayback re-selects it by URL
     * on any later core.
     */
    @Override
    public void selectProgram(int index, long seekTime) {
        if (!stateChecker.isAllowed(18)) {
            throw new IllegalStateException("");
        }

        TPProgramInfo[] programInfos = getPrograms();
        if (programInfos == null) {
            programInfos = new TPProgramInfo[0];
        }

        if (index < 0 || index > programInfos.length - 1) {
            throw new IllegalArgumentException("");
        }

        if (corePlayer != null) {
            corePlayer.selectProgram(index, seekTime);
        }

        config.setProgramInfo(programInfos[index]);
    }

    @Override
    public boolean isPlaying() {
        // True only in outer state 5; during a switch it keeps the state from before the switch.
        return playerState != null && playerState.state() == 5;
    }

    @Override
    public int getPlayerType() {
        return playerType;
    }

    @Override
    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    /**
     * Rebuilds the core with the same type through the switch path. Mode 2 makes listeners see
     * info 200 and 201 instead of the error codes.
     */
    @Override
    public void reopen() throws IOException {
        switchCorePlayer(playerType, 2);
    }

    /**
     * Cores are built only in the two prepare methods and in a switch. After operation 1 and
     * source checks, the type comes from the strategy. A missing source throws IOException here
     * and IllegalStateException in prepareAsync, and a core that cannot be built throws
     * RuntimeException. Inner and outer states are set to 3 before the core call.
     */
    @Override
    public void prepare() throws IOException {
        if (!stateChecker.isAllowed(1)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }
        if (!config.isDataSourceReady()) {
            throw new IOException(StringDecoder._se_v1("").intern());
        }

        corePlayer = createCorePlayer(resolvePlayerType(), playerSettings);
        if (corePlayer == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }

        playerState.setInnerPlayStateState(3);
        playerState.changeState(3);
        corePlayer.prepare();
    }

    @Override
    public void prepareAsync() throws IOException {
        if (!stateChecker.isAllowed(1)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }
        if (!config.isDataSourceReady()) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        corePlayer = createCorePlayer(resolvePlayerType(), playerSettings);

        if (corePlayer == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }

        playerState.setInnerPlayStateState(3);
        playerState.changeState(3);
        corePlayer.prepareAsync();
    }

    /**
     * State becomes 5 only if the core call returns; the core's IllegalStateException is replaced
     * by a new one.
     */
    @Override
    public void start() {
        if (!stateChecker.isAllowed(5)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        if (corePlayer == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        try {
            corePlayer.start();
            playerState.changeState(5);
        } catch (IllegalStateException e) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * During a switch only the state is set to 6 and no core call is made. startPlayback then sees
     * 6 as its target and does not start the new core.
     */
    @Override
    public void pause() {
        if (!stateChecker.isAllowed(6)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }
        if (corePlayer == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        if (switching) {
            playerState.changeState(6);
            return;
        }

        try {
            corePlayer.pause();
            playerState.changeState(6);
        } catch (IllegalStateException e) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * The state moves to 8 before the core call and to 9 in the finally block, so it ends at 9
     * even when the core throws.
     */
    @Override
    public void stop() {
        if (!stateChecker.isAllowed(7)) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern() + playerState);
        }

        if (corePlayer == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        try {
            playerState.changeState(8);
            corePlayer.stop();
        } catch (IllegalStateException e) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        } finally {
            playerState.changeState(9);
        }
    }

    /**
     * Closes and releases the core, clears the session, cache, strategy and switch flag, and sets
     * both state and last state to 1. Listeners stay registered.
     */
    @Override
    public void release() {
        logger.info(StringDecoder._se_v1("").intern() + playerState);

        if (corePlayer != null) {
            corePlayer.close();
            corePlayer.releaseResources();
            corePlayer = null;
        }

        config.reset();
        playbackInfo.reset();
        strategy = null;
        switching = false;
        playerState.changeState(1);
        playerState.setLastState(1);
    }

    /**
     * Releases the core without calling close, clears the session, listeners, strategy and switch
     * flag, and moves the state to 11. The playback cache is kept.
     */
    @Override
    public void reset() {
        logger.info(StringDecoder._se_v1("").intern() + playerState);

        if (corePlayer != null) {
            corePlayer.releaseResources();
            corePlayer = null;
        }

        config.reset();
        eventDispatcher.resetListeners();
        strategy = null;
        switching = false;
        playerState.changeState(11);
    }

    /**
     * A positive cached value is returned before any state check. Otherwise the core is asked only
     * when operation 11 is allowed, and its answer is cached. Example: a progress event with arg2
     * = 90000 makes this return 90000 without asking the core.
     */
    @Override
    public long getDuration() {
        if (playbackInfo != null && playbackInfo.getPosition() > 0) {
            return playbackInfo.getPosition();
        }

        if (!stateChecker.isAllowed(11)) {
            return 0;
        }

        if (corePlayer == null) {
            logger.warn(StringDecoder._se_v1("").intern());
            return 0;
        }

        long duration = corePlayer.getDuration();
        if (playbackInfo != null) {
            playbackInfo.setPosition(duration);
        }
        return duration;
    }

    /**
     * When operation 12 is blocked, the last cached end is returned, which can be the position
     * saved by a switch or by a progress event. When it is allowed, the core's position is read
     * and cached.
     */
    @Override
    public long getCurrentPosition() {
        if (!stateChecker.isAllowed(12)) {
            if (playbackInfo != null) {
                return playbackInfo.getEnd();
            }
            return 0;
        }

        if (corePlayer == null) {
            logger.warn(StringDecoder._se_v1("").intern());
            return 0;
        }

        long position = corePlayer.getCurrentPosition();
        if (playbackInfo != null) {
            playbackInfo.setEnd(position);
        }
        return position;
    }

    /**
     * Unlike getCurrentPosition, a blocked state returns 0 and not the cached limit.
     */
    @Override
    public long getBufferedPosition() {
        if (!stateChecker.isAllowed(12)) {
            return 0;
        }

        if (corePlayer == null) {
            logger.warn(StringDecoder._se_v1("").intern());
            return 0;
        }

        long position = corePlayer.getBufferedPosition();
        if (playbackInfo != null) {
            playbackInfo.setLimit(position);
        }
        return position;
    }

    /**
     * Width is cached in the offset field and height in the size field. A positive cached value is
     * returned without checking the state.
     */
    @Override
    public int getVideoWidth() {
        if (playbackInfo != null && playbackInfo.getOffset() > 0) {
            return (int) playbackInfo.getOffset();
        }

        if (!stateChecker.isAllowed(13)) {
            logger.warn(StringDecoder._se_v1("").intern());
            return 0;
        }

        if (corePlayer == null) {
            logger.warn(StringDecoder._se_v1("").intern());
            return 0;
        }

        int width = corePlayer.getVideoWidth();
        if (playbackInfo != null) {
            playbackInfo.setOffset(width);
        }
        return width;
    }

    @Override
    public int getVideoHeight() {
        if (playbackInfo != null && playbackInfo.getSize() > 0) {
            return (int) playbackInfo.getSize();
        }

        if (!stateChecker.isAllowed(13)) {
            logger.warn(StringDecoder._se_v1("").intern());
            return 0;
        }

        if (corePlayer == null) {
            logger.warn(StringDecoder._se_v1("").intern());
            return 0;
        }

        int height = corePlayer.getVideoHeight();
        if (playbackInfo != null) {
            playbackInfo.setSize(height);
        }
        return height;
    }

    @Override
    public TPTrackInfo[] getTracks() {
        // Before a core exists, this lists the track infos recorded in the session.
        if (corePlayer != null) {
            return corePlayer.getTracks();
        }
        return config.getTrackInfos().toArray(new TPTrackInfo[0]);
    }

    @Override
    public TPProgramInfo[] getPrograms() {
        // Never returns null: an empty array is returned when there is no core or the core reports
        // no programs.
        if (corePlayer != null && corePlayer.getPrograms() != null) {
            return corePlayer.getPrograms();
        }
        return new TPProgramInfo[0];
    }

    @Override
    public long[] getPlayRange() {
        // When operation 19 is blocked, the cached range is returned. When it is allowed, the
        // core's range is cached and returned. {-1, -1} comes back when there is no cache or no
        // core.
        if (!stateChecker.isAllowed(19)) {
            if (playbackInfo != null) {
                return playbackInfo.getRange();
            }
        } else {
            if (corePlayer != null) {
                long range[] = corePlayer.getPlayRange();
                if (playbackInfo != null) {
                    playbackInfo.setRange(range);
                }
                return range;
            }
            logger.warn(StringDecoder._se_v1("").intern());
        }

        return new long[] {-1, -1};
    }

    @Override
    public TPGeneralPlayFlowParams getPlayFlowParams() {
        if (corePlayer == null) {
            return null;
        }
        return corePlayer.getPlayFlowParams();
    }

    // The timeline-player names of the calls above.
    @Override
    public void setDataSource(String url) {
        // The cast picks the URL-and-headers overload, which requires operation 2 and moves the
        // state to 2.
        setDataSource(url, (Map<String, String>) null);
    }

    @Override
    public void switchAsset(ITPMediaAsset asset, int definition, long startPositionMs) {
        setDataSource(asset, definition, startPositionMs);
    }

    @Override
    public void switchUrl(String url, int definition, long startPositionMs) {
        setDataSource(url, definition, startPositionMs);
    }

    @Override
    public void switchUrl(String url, Map<String, String> headers, int definition, long startPositionMs) {
        setDataSource(url, headers, definition, startPositionMs);
    }

    @Override
    public void setMute(boolean mute) {
        // Maps mute to volume 0 and unmute to 1, so unmuting does not bring back an earlier
        // volume.
        setVolume(mute ? 0f : 1f);
    }

    @Override
    public void selectTrackAt(int index, long seekTime) {
        // Delegates to selectProgram, not selectTrack, so operation 18 and the program bounds
        // apply.
        selectProgram(index, seekTime);
    }

    @Override
    public TPDynamicStatisticParams getDynamicStatistics(boolean isRealTime) {
        // isRealTime is passed on as the detail flag.
        return getStatisticParams(isRealTime);
    }

    @Override
    public long getStatistic(int key) {
        return getLongOption(key);
    }

    @Override
    public String getStatisticText(int key) {
        return getPlaybackInfoString(key);
    }

    @Override
    public long getProgress() {
        // Returns the buffered position, with the same state and core checks as
        // getBufferedPosition.
        return getBufferedPosition();
    }

    @Override
    public TPTrackInfo[] getTrackInfos() {
        return getTracks();
    }

    @Override
    public TPProgramInfo[] getProgramInfos() {
        return getPrograms();
    }

    @Override
    public long[] getRange() {
        return getPlayRange();
    }

    @Override
    public void updateConfig(PlayerConfig playerConfig) {
        setConfig(playerConfig);
    }

    /**
     * A single relay is registered as each listener that applyListeners sets on every core, and it
     * routes each callback into the adapter method that applies state gates and switch logic. The
     * prepared callback goes to startPlayback, stop to pausePlayback, seek complete to
     * stopPlayback and release to syncPlaybackPosition.
     */
    public class PlayerCallbackRelay implements PlayerListeners.AudioFrameListener, PlayerListeners.PostProcessChainListener,
            PlayerListeners.PlaybackStopListener, PlayerListeners.SdpProvider, PlayerListeners.PlayerDetailListener,
            PlayerListeners.ErrorListener, PlayerListeners.DrmInfoListener, PlayerListeners.InfoListener,
            PlayerListeners.StateListener, PlayerListeners.SeekCompleteListener, PlayerListeners.SubtitleDataListener,
            PlayerListeners.SubtitleFrameListener, PlayerListeners.VideoFrameListener, PlayerListeners.PostProcessor,
            PlayerListeners.ProgressListener {

        private PlayerCallbackRelay() {
        }

        @Override
        public TPPostProcessFrameBuffer processFrame(TPPostProcessFrameBuffer inputBuffer) {
            return MediaPlayerAdapter.this.processFrame(inputBuffer);
        }

        @Override
        public TPRemoteSdpInfo getRemoteSdpInfo(String curSdpPlayUrl, int errCode) {
            return MediaPlayerAdapter.this.getRemoteSdpInfo(curSdpPlayUrl, errCode);
        }

        @Override
        public void onPrepared() {
            // Both a first prepare and the end of a switch arrive here.
            MediaPlayerAdapter.this.startPlayback();
        }

        @Override
        public void onError(int module, int errorType, long errorCode, long code) {
            MediaPlayerAdapter.this.handleError(module, errorType, errorCode, code);
        }

        @Override
        public void onInfo(int module, long arg1, long arg2, Object obj) {
            MediaPlayerAdapter.this.handleInfo(module, arg1, arg2, obj);
        }

        @Override
        public void onProgress(long arg1, long arg2) {
            MediaPlayerAdapter.this.handleProgress(arg1, arg2);
        }

        @Override
        public void onAudioFrame(TPAudioFrameBuffer audioFrameBuffer) {
            MediaPlayerAdapter.this.handleAudioFrame(audioFrameBuffer);
        }

        @Override
        public void onDrmInfo(TPDrmInfo tpDrmInfo) {
            MediaPlayerAdapter.this.handleDrmInfo(tpDrmInfo);
        }

        @Override
        public void onPlayerDetail(TPPlayerDetailInfo playerDetailInfo) {
            MediaPlayerAdapter.this.handlePlayerDetail(playerDetailInfo);
        }

        @Override
        public void onSubtitleData(TPSubtitleData subtitleData) {
            MediaPlayerAdapter.this.handleSubtitleData(subtitleData);
        }

        @Override
        public void onSubtitleFrame(TPSubtitleFrameBuffer subtitleFrameBuffer) {
            MediaPlayerAdapter.this.handleSubtitleFrame(subtitleFrameBuffer);
        }

        @Override
        public void onVideoFrame(TPVideoFrameBuffer videoFrameBuffer) {
            MediaPlayerAdapter.this.handleVideoFrame(videoFrameBuffer);
        }

        @Override
        public TPPostProcessFrameBuffer processFrameChain(TPPostProcessFrameBuffer inputBuffer) {
            return MediaPlayerAdapter.this.processFrameChain(inputBuffer);
        }

        @Override
        public void onStop() {
            MediaPlayerAdapter.this.pausePlayback();
        }

        @Override
        public void onSeekComplete() {
            MediaPlayerAdapter.this.stopPlayback();
        }

        @Override
        public void onRelease() {
            MediaPlayerAdapter.this.syncPlaybackPosition();
        }
    }
}
