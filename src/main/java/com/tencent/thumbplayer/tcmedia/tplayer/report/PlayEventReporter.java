/*
 * Turns player lifecycle events into quality reports. onPlayEvent routes each numeric event code
 * to a handler that checks the event's class, updates the idle, buffering, paused and stalled
 * flags and the shared PlaybackState, and for some events builds a report object, turns it into a
 * map with toMap and passes that map to logReport, sendReport and reportStatistic. Buffering and
 * pause counters build up in PlaybackState and reach a report as totals only when playback stops
 * (codes 5 or 6), through handlePlayFlow, which first closes any interval still open. While
 * playback runs, heartbeat snapshots go to storeReport; they are removed by flow id once the final
 * report has been sent, or on a flush. init prepares stats.commonParams, which every report built
 * here carries, and each report built here also advances the inherited flowType counter.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.api.TPDrmInfo;
import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;
import com.tencent.thumbplayer.tcmedia.event.player.BufferingEndEvent;
import com.tencent.thumbplayer.tcmedia.event.player.BufferingStartEvent;
import com.tencent.thumbplayer.tcmedia.event.player.DecodeModeEvent;
import com.tencent.thumbplayer.tcmedia.event.player.DrmInfoEvent;
import com.tencent.thumbplayer.tcmedia.event.player.MediaInfoEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PauseEndEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PauseStartEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayCompletedEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayStartedEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayStopEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayerEvent;
import com.tencent.thumbplayer.tcmedia.event.player.StallStartEvent;
import com.tencent.thumbplayer.tcmedia.event.player.TrackChangedEvent;
import com.tencent.thumbplayer.tcmedia.event.player.TrackInfoEvent;
import com.tencent.thumbplayer.tcmedia.event.player.TrackSwitchEvent;
import com.tencent.thumbplayer.tcmedia.event.player.UrlChangedEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.data.event.BasePlayInfoEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.data.event.DrmStatEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.data.event.DynamicStatEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.data.event.ProgressEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.data.event.RebufferEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.data.event.TrackStatEvent;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.util.Map;

public class PlayEventReporter extends ReportManager {
    // 播放器是否播放结束
    private boolean idle = true;

    // 是否发生了卡顿
    private boolean buffering = false;

    // 是否处于暂停阶段
    private boolean paused = false;

    // 是否处于补帧阶段
    private boolean stalled = false;

    // 播放期间的质量数据
    private PlaybackState stats;

    /**
     * Package-private, so only classes in this package create reporters; the PlaybackState exists
     * from construction, but its commonParams are only prepared in init.
     */
    PlayEventReporter() {
        stats = new PlaybackState();
    }

    /**
     * Builds the base play-info event, which also records stats.playDurationMs, and sends its map
     * to the log, to sendReport and to reportStatistic under the same eventName string.
     */
    private void reportPlayFlow(long sysPosition, int reason, TPGeneralPlayFlowParams flowParams) {
        BasePlayInfoEvent baseEventReport = buildBaseEvent(sysPosition, reason, flowParams);

        Map<String, String> playTimeReport = baseEventReport.toMap();
        logReport(StringDecoder._se_v1("").intern(), playTimeReport);

        String eventName = StringDecoder._se_v1("").intern();
        sendReport(eventName, playTimeReport);
        reportStatistic(eventName, playTimeReport);
    }

    /**
     * Shared final step of both stop handlers. It closes any open pause, buffering or stall first,
     * so their durations reach stats before the reports read them, then sends the statistics event
     * and then the base event.
     */
    private void handlePlayFlow(long sysPosition, int reason, TPGeneralPlayFlowParams flowParams, TPDynamicStatisticParams statisticParams) {
        // onPauseEnd runs here while buffering may still be true; in that case it clears paused
        // but counts no rebuffer, so a pause that overlaps buffering at stop time is not reported.
        if (paused) {
            PlayerEvent playerEvent = new PauseEndEvent();
            onPauseEnd(playerEvent);
            paused = false;
        }
        // onBufferEnd adds this last interval to the buffering totals before buildBaseEvent copies
        // them into the report.
        if (buffering) {
            PlayerEvent playerEvent = new BufferingEndEvent();
            onBufferEnd(playerEvent);
            buffering = false;
        }
        if (stalled) {
            if (stats.stallStartTimeMs > 0) {
                // No event time exists at this point, so the stall is closed against
                // SystemClock.elapsedRealtime(); for example, a stall that started at 40000 and
                // ends at 43000 adds 3000 ms.
                stats.stallDurationMs = stats.stallDurationMs + SystemClock.elapsedRealtime() - stats.stallStartTimeMs;
                stats.stallStartTimeMs = 0;
            }
            stalled = false;
        }
        // Joins the stop position and reason into one debug log line; the string is only logged.
        String traceId = StringDecoder._se_v1("").intern() + sysPosition + StringDecoder._se_v1("").intern() + reason;
        TPLogUtil.d(StringDecoder._se_v1("").intern(), traceId);

        // The statistics event is built before the base event, so it takes the lower flowType
        // value of the two.
        reportStatistics(flowParams, statisticParams);
        reportPlayFlow(sysPosition, reason, flowParams);
    }

    /**
     * Sends a track-duration event for a track that onTrackInfo registered, then forgets the
     * track. An unknown key is logged as an error and nothing is sent. The reported type comes
     * from the caller's switch event; the stored info.type is only logged. Example: a track
     * registered at 5000 and ended at 65000 gives durationMs 60000.
     */
    private void reportTrackEnd(long key, long timestamp, int type) {
        if (!stats.trackInfos.containsKey(key)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + key);
            return;
        }
        PlaybackState.TrackInfo info = stats.trackInfos.get(key);
        long duration = timestamp - info.startTimeMs;
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern() + duration + StringDecoder._se_v1("").intern() + info.type);

        TrackStatEvent trackStatEvent = new TrackStatEvent();
        trackStatEvent.setType(type);
        trackStatEvent.setDurationMs(duration);
        trackStatEvent.setTrackType(info.trackInfo.getTrackType());
        trackStatEvent.setInternal(info.trackInfo.isInternal ? 1 : 0);

        // commonParams is refreshed with the version code and takes the current flowType, and the
        // counter then moves up by one, so each report gets its own flowType.
        sReportDataUtils.insertVersionCode(stats.commonParams);
        stats.commonParams.setFlowType(flowType++);
        trackStatEvent.setCommonParams(stats.commonParams);
        Map<String, String> params = trackStatEvent.toMap();

        logReport(StringDecoder._se_v1("").intern(), params);
        String eventName = StringDecoder._se_v1("").intern();
        sendReport(eventName, params);
        reportStatistic(eventName, params);

        // Removing the entry means a second switch for the same key hits the unknown-key branch
        // unless onTrackInfo registers the key again.
        stats.trackInfos.remove(key);
    }

    /**
     * Sends a DRM event under its own eventName through the same three reporting calls as the
     * other reports.
     */
    private void reportDrm(final TPDrmInfo drmInfo) {
        DrmStatEvent drmStatEvent = buildDrmEvent(drmInfo);
        Map<String, String> params = drmStatEvent.toMap();

        logReport(StringDecoder._se_v1("").intern(), params);
        String eventName = StringDecoder._se_v1("").intern();
        sendReport(eventName, params);
        reportStatistic(eventName, params);
    }

    /**
     * Builds the statistics event from the play-flow and dynamic statistic params and sends it the
     * same way as reportPlayFlow does.
     */
    private void reportStatistics(TPGeneralPlayFlowParams flowParams, TPDynamicStatisticParams statisticParams) {
        DynamicStatEvent statEvent = buildStatisticsEvent(flowParams, statisticParams);
        Map<String, String> playTimeReport = statEvent.toMap();
        logReport(StringDecoder._se_v1("").intern(), playTimeReport);
        String eventName = StringDecoder._se_v1("").intern();
        this.sendReport(eventName, playTimeReport);
        reportStatistic(eventName, playTimeReport);
    }

    /**
     * Copies decoder, renderer and demuxer types from mPlayerBaseMediaParams;
     * generalPlayFlowParams and that nested object must be non-null, or the field access throws
     * NullPointerException.
     */
    private void fillBaseParams(BasePlayInfoEvent baseEvent, TPGeneralPlayFlowParams generalPlayFlowParams) {
        baseEvent.setVideoDecoderType(generalPlayFlowParams.mPlayerBaseMediaParams.mVideoDecoderType);
        baseEvent.setAudioDecoderType(generalPlayFlowParams.mPlayerBaseMediaParams.mAudioDecoderType);
        baseEvent.setVideoRenderType(generalPlayFlowParams.mPlayerBaseMediaParams.mVideoRenderType);
        baseEvent.setAudioRenderType(generalPlayFlowParams.mPlayerBaseMediaParams.mAudioRenderType);
        baseEvent.setDemuxerType(generalPlayFlowParams.mPlayerBaseMediaParams.mDemuxerType);
    }

    /**
     * Copies bitrate, decode-time and frame-count figures one to one; statisticParams must be
     * non-null.
     */
    private void fillDynamicParams(DynamicStatEvent statEvent, TPDynamicStatisticParams statisticParams) {
        statEvent.setMaxVideoStreamBitrate(statisticParams.mMaxVideoStreamBitrate);
        statEvent.setAvgVideoStreamBitrate(statisticParams.mAvgVideoStreamBitrate);
        statEvent.setMinVideoStreamBitrate(statisticParams.mMinVideoStreamBitrate);
        statEvent.setMaxVideoDecodeCostTimeMs(statisticParams.mMaxVideoDecodeCostTimeMs);
        statEvent.setAvgVideoDecodeCostTimeMs(statisticParams.mAvgVideoDecodeCostTimeMs);
        statEvent.setMinVideoDecodeCostTimeMs(statisticParams.mMinVideoDecodeCostTimeMs);
        statEvent.setVideoDecodeFrameCount(statisticParams.mVideoDecodeFrameCount);
        statEvent.setVideoRenderFrameCount(statisticParams.mVideoRenderFrameCount);
    }

    /**
     * Copies the preparation and first-frame timing fields from mPlayerGeneralTrackingParams
     * without changing their values.
     */
    private void fillGeneralParams(DynamicStatEvent statEvent, TPGeneralPlayFlowParams flowParams) {
        statEvent.setCoreApiPrepareTimeMs(flowParams.mPlayerGeneralTrackingParams.mCoreApiPrepareTimeMs);
        statEvent.setCoreSchedulingThreadPrepareTimeMs(flowParams.mPlayerGeneralTrackingParams.mCoreSchedulingThreadPrepareTimeMs);
        statEvent.setDemuxerThreadPrepareTimeMs(flowParams.mPlayerGeneralTrackingParams.mDemuxerThreadPrepareTimeMs);
        statEvent.setDemuxerOpenFileSTimeMs(flowParams.mPlayerGeneralTrackingParams.mDemuxerOpenFileSTimeMs);
        statEvent.setDemuxerOpenFileETimeMs(flowParams.mPlayerGeneralTrackingParams.mDemuxerOpenFileETimeMs);
        statEvent.setInitFirstClipPositionETimeMs(flowParams.mPlayerGeneralTrackingParams.mInitFirstClipPositionETimeMs);
        statEvent.setFirstVideoPacketReadETimeMs(flowParams.mPlayerGeneralTrackingParams.mFirstVideoPacketReadETimeMs);
        statEvent.setFirstAudioPacketReadETimeMs(flowParams.mPlayerGeneralTrackingParams.mFirstAudioPacketReadETimeMs);
        statEvent.setDemuxerThreadOnPreparedTimeMs(flowParams.mPlayerGeneralTrackingParams.mDemuxerThreadOnPreparedTimeMs);
        statEvent.setCoreSchedulingThreadOnPreparedTimeMs(flowParams.mPlayerGeneralTrackingParams.mCoreSchedulingThreadOnPreparedTimeMs);
        statEvent.setVideoDecoderOpenedTimeMs(flowParams.mPlayerGeneralTrackingParams.mVideoDecoderOpenedTimeMs);
        statEvent.setFirstVideoFrameRenderETimeMs(flowParams.mPlayerGeneralTrackingParams.mFirstVideoFrameRenderETimeMs);
        statEvent.setAudioDecoderOpenedTimeMs(flowParams.mPlayerGeneralTrackingParams.mAudioDecoderOpenedTimeMs);
        statEvent.setFirstAudioFrameRenderETimeMs(flowParams.mPlayerGeneralTrackingParams.mFirstAudioFrameRenderETimeMs);
    }

    /**
     * Maps each TPDrmInfo field onto the DRM event one to one, then attaches commonParams with a
     * fresh flowType; drmInfo must be non-null.
     */
    private DrmStatEvent buildDrmEvent(final TPDrmInfo drmInfo) {
        DrmStatEvent drmEvent = new DrmStatEvent();
        drmEvent.setDrmAbility(drmInfo.drmAbility);
        drmEvent.setDrmSupportSecureDecoder(drmInfo.drmSupportSecureDecoder);
        drmEvent.setDrmSupportSecureDecrypt(drmInfo.drmSupportSecureDecrypt);
        drmEvent.setDrmSecureLevel(drmInfo.drmSecureLevel);
        drmEvent.setDrmComponentName(drmInfo.drmComponentName);
        drmEvent.setDrmType(drmInfo.drmType);
        drmEvent.setDrmPrepareStartTimeMs(drmInfo.drmPrepareStartTimeMs);
        drmEvent.setDrmPrepareEndTimeMs(drmInfo.drmPrepareEndTimeMs);
        drmEvent.setDrmOpenSessionStartTimeMs(drmInfo.drmOpenSessionStartTimeMs);
        drmEvent.setDrmOpenSessionEndTimeMs(drmInfo.drmOpenSessionEndTimeMs);
        drmEvent.setDrmGetProvisionReqStartTimeMs(drmInfo.drmGetProvisionReqStartTimeMs);
        drmEvent.setDrmGetProvisionReqEndTimeMs(drmInfo.drmGetProvisionReqEndTimeMs);
        drmEvent.setDrmSendProvisionReqTimeMs(drmInfo.drmSendProvisionReqTimeMs);
        drmEvent.setDrmRecvProvisionRespTimeMs(drmInfo.drmRecvProvisionRespTimeMs);
        drmEvent.setDrmProvideProvisionRespStartTimeMs(drmInfo.drmProvideProvisionRespStartTimeMs);
        drmEvent.setDrmProvideProvisionRespEndTimeMs(drmInfo.drmProvideProvisionRespEndTimeMs);
        drmEvent.setDrmGetKeyReqStartTimeMs(drmInfo.drmGetKeyReqStartTimeMs);
        drmEvent.setDrmGetKeyReqEndTimeMs(drmInfo.drmGetKeyReqEndTimeMs);
        drmEvent.setDrmSendKeyReqTimeMs(drmInfo.drmSendKeyReqTimeMs);
        drmEvent.setDrmRecvKeyRespTimeMs(drmInfo.drmRecvKeyRespTimeMs);
        drmEvent.setDrmProvideKeyRespStartTimeMs(drmInfo.drmProvideKeyRespStartTimeMs);
        drmEvent.setDrmProvideKeyRespEndTimeMs(drmInfo.drmProvideKeyRespEndTimeMs);

        sReportDataUtils.insertVersionCode(stats.commonParams);
        stats.commonParams.setFlowType(flowType++);
        drmEvent.setCommonParams(stats.commonParams);

        return drmEvent;
    }

    /**
     * Besides building the event, this writes stats.playDurationMs, so each call, heartbeat or
     * final, replaces the stored play duration.
     */
    private BasePlayInfoEvent buildBaseEvent(long sysPosition, int reason, TPGeneralPlayFlowParams generalPlayFlowParams) {
        BasePlayInfoEvent baseEvent = new BasePlayInfoEvent();
        // Play time is measured from the first start of the session, not the latest one. Example:
        // first start at 2000 and stop at 62000 gives 60000 ms, with pauses and buffering still
        // inside that span.
        stats.playDurationMs = sysPosition - stats.firstStartTimeMs;

        baseEvent.setPlayDurationMs(stats.playDurationMs);
        baseEvent.setReason(reason);
        baseEvent.setBufferingCount(stats.bufferingCount);
        baseEvent.setLongBufferingCount(stats.longBufferingCount);
        baseEvent.setBufferingDurationMs(stats.bufferingDurationMs);
        baseEvent.setRebufferCount(stats.rebufferCount);
        baseEvent.setRebufferDurationMs(stats.rebufferDurationMs);

        fillBaseParams(baseEvent, generalPlayFlowParams);

        stats.commonParams.setFlowType(flowType++);
        sReportDataUtils.insertVersionCode(stats.commonParams);
        baseEvent.setCommonParams(stats.commonParams);

        return baseEvent;
    }

    /**
     * Start and prepare times come from the inherited config; the end time is stats.endTimeMs,
     * which in this class only onFinish sets, so before completion it keeps whatever value
     * PlaybackState held.
     */
    private DynamicStatEvent buildStatisticsEvent(TPGeneralPlayFlowParams flowParams, TPDynamicStatisticParams statisticParams) {
        DynamicStatEvent statEvent = new DynamicStatEvent();
        statEvent.setInitTimeMs(config.initTimeMs);
        statEvent.setPrepareTimeMs(config.prepareTimeMs);
        statEvent.setStartTimeMs(config.startTimeMs);
        statEvent.setEndTimeMs(stats.endTimeMs);

        fillGeneralParams(statEvent, flowParams);
        fillDynamicParams(statEvent, statisticParams);

        sReportDataUtils.insertVersionCode(stats.commonParams);
        stats.commonParams.setFlowType(flowType++);
        statEvent.setCommonParams(stats.commonParams);

        return statEvent;
    }

    /**
     * Handles code 1001 by dropping every stored heartbeat report for the current flow id without
     * sending anything.
     */
    private void flushStore() {
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        removeStoredReports(stats.commonParams.getFlowId());
    }

    /**
     * Handles completion. It records the end time, has the inherited fillDynamicParams and
     * reportPlaybackState work on stats, and then sends a progress event. It does not change idle,
     * so a later stop event still produces the final report.
     */
    private void onFinish(PlayerEvent event) {
        if (!(event instanceof PlayCompletedEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        PlayCompletedEvent onPlayCompletedEvent = (PlayCompletedEvent) event;
        // 上报播放结束事件
        long playProgress = onPlayCompletedEvent.getEventTime() - config.startTimeMs;
        stats.endTimeMs = onPlayCompletedEvent.getEventTime();
        fillDynamicParams(stats);
        stats.commonParams.setFlowType(flowType++);
        sReportDataUtils.insertVersionCode(stats.commonParams);
        reportPlaybackState(stats);
        ProgressEvent progressEvent = new ProgressEvent();
        progressEvent.setPlayProgressMs(playProgress);
        progressEvent.setCommonParams(stats.commonParams);

        Map<String, String> playTimeReport = progressEvent.toMap();
        logReport(StringDecoder._se_v1("").intern(), playTimeReport);
        String eventName = StringDecoder._se_v1("").intern();
        sendReport(eventName, playTimeReport);
        reportStatistic(eventName, playTimeReport);
    }

    /**
     * Handles code 1002 by storing snapshot reports for the running session; nothing is sent here.
     * The snapshots are removed by flow id in the stop handlers or in flushStore.
     */
    private void reportHeartbeat() {
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Without a started session there is no first start time to measure from, so nothing is
        // stored.
        if (idle) {
            return;
        }

        // 定时保存当前的播放数据
        TPGeneralPlayFlowParams generalPlayFlowParams = getGeneralPlayFlowParams();
        // The false argument is passed through unchanged to the inherited
        // getDynamicStatisticParams.
        TPDynamicStatisticParams statisticParams = getDynamicStatisticParams(false);
        DynamicStatEvent dynamicStatEvent = buildStatisticsEvent(generalPlayFlowParams, statisticParams);
        storeReport(StringDecoder._se_v1("").intern(), dynamicStatEvent);

        long sysPosition = SystemClock.elapsedRealtime();
        // Reason 0 matches the reason the code-5 stop path reports; the position is the current
        // elapsedRealtime because a heartbeat carries no event time.
        int reason = 0;
        BasePlayInfoEvent event = buildBaseEvent(sysPosition, reason, getGeneralPlayFlowParams());
        storeReport(StringDecoder._se_v1("").intern(), event);
    }

    /**
     * Marks the session active and closes a stall, if any, at the start event's time.
     */
    private void onPlayStarted(PlayerEvent event) {
        // 播放开始事件
        if (!(event instanceof PlayStartedEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        PlayStartedEvent onPlayStartedEvent = (PlayStartedEvent) event;
        // 更新状态
        idle = false;
        stalled = false;
        // firstStartTimeMs is set only while it is still 0, so after a pause and resume the play
        // duration keeps counting from the very first start.
        if (stats.firstStartTimeMs == 0) {
            stats.firstStartTimeMs = onPlayStartedEvent.getEventTime();
        }
        // startTimeMs is overwritten on every start, unlike firstStartTimeMs.
        stats.startTimeMs = onPlayStartedEvent.getEventTime();
        // The stall is closed against the event time. Example: stall at 10000 and restart at 10800
        // add 800 ms. A second start with stallStartTimeMs already 0 adds nothing.
        if (stats.stallStartTimeMs > 0) {
            stats.stallDurationMs = stats.stallDurationMs + onPlayStartedEvent.getEventTime() - stats.stallStartTimeMs;
            stats.stallStartTimeMs = 0;
        }
    }

    /**
     * Despite the buffering name, this accepts only a StallStartEvent and tracks a stall, not
     * buffering.
     */
    private void onBufferStart(PlayerEvent event) {
        // 补帧开始事件
        if (!(event instanceof StallStartEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), "");
            return;
        }
        StallStartEvent bufferingEvent = (StallStartEvent) event;
        // A repeated stall start is logged and ignored, so the first start time is kept and the
        // stall is not counted twice.
        if (stalled) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), "");
            return;
        }
        stalled = true;
        // 更新状态
        stats.stallStartTimeMs = bufferingEvent.getEventTime();
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + stats.stallStartTimeMs);
    }

    /**
     * Handles code 5, the stop path that always reports reason 0, using play-flow and statistic
     * params that the inherited getters take from the event.
     */
    private void onPlayStart(PlayerEvent event) {
        // 播放结束事件，上报播放数据
        if (idle) {
            TPLogUtil.e("", StringDecoder._se_v1("").intern());
            return;
        }
        // idle is set before reporting so that a repeated code-5 or code-6 event hits the guard
        // above and does not report the session again.
        idle = true;

        TPGeneralPlayFlowParams generalPlayFlowParams = getPlayFlowParams(event);
        TPDynamicStatisticParams statisticParams = getDynamicParams(event);

        // This handler accepts any PlayerEvent class; only its event time is used as the stop
        // position.
        handlePlayFlow(event.getEventTime(), 0, generalPlayFlowParams, statisticParams);

        // 删除已经上报的点
        removeStoredReports(stats.commonParams.getFlowId());
    }

    /**
     * Handles code 6, a stop that carries a reason taken from a PlayStopEvent.
     */
    private void onPlayFlowStart(PlayerEvent event) {
        // 事件流事件（播放停止）（上报事件流）
        if (idle) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), "");
            return;
        }
        // idle is set before the type check, so an event of the wrong class ends the session
        // without any report being sent.
        idle = true;

        if (!(event instanceof PlayStopEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), "");
            return;
        }
        PlayStopEvent flowEvent = (PlayStopEvent) event;
        // This reason is passed into the base event, where code 5 would pass 0.
        int reason = flowEvent.getReason();

        TPGeneralPlayFlowParams generalPlayFlowParams = getPlayFlowParams(flowEvent);
        TPDynamicStatisticParams statisticParams = getDynamicParams(flowEvent);

        handlePlayFlow(event.getEventTime(), reason, generalPlayFlowParams, statisticParams);

        // 删除已经上报的点
        removeStoredReports(stats.commonParams.getFlowId());
    }

    /**
     * Opens a buffering interval. A pause or buffering that is still open is closed first, so
     * intervals never nest and each one is counted once.
     */
    private void onBufferBegin(PlayerEvent event) {
        // 卡顿开始事件
        if (!(event instanceof BufferingStartEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), "");
            return;
        }
        BufferingStartEvent openBufferingEvent = (BufferingStartEvent) event;

        // 如果已经有卡顿或暂停，需要先结束它们
        if (paused) {
            // The pause is closed while buffering may still be true from an earlier start; then
            // onPauseEnd only clears paused and counts no rebuffer.
            PauseEndEvent pauseEndEvent = new PauseEndEvent();
            onPauseEnd(pauseEndEvent);
        }
        // Closing the previous buffering counts it with the end event's own time, then the new
        // interval starts below.
        if (buffering) {
            BufferingEndEvent bufferEndEvent = new BufferingEndEvent();
            onBufferEnd(bufferEndEvent);
        }

        //更新状态
        buffering = true;
        // Only the latest start is kept, which is why any earlier interval has to be closed first.
        stats.bufferingStartTimeMs = openBufferingEvent.getEventTime();
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + stats.bufferingStartTimeMs);
    }

    /**
     * Closes a buffering interval. Every interval raises bufferingCount, but only those longer
     * than 1200 ms raise longBufferingCount and add to bufferingDurationMs.
     */
    private void onBufferEnd(PlayerEvent event) {
        // 卡顿结束事件，如果时间太短，不算一次卡顿
        if (!(event instanceof BufferingEndEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        BufferingEndEvent closeBufferingEvent = (BufferingEndEvent) event;

        // 统计卡顿次数和时长
        buffering = false;
        // A pause that began while buffering is counted from the buffering's end.
        if (paused) {
            // This puts the pause start at the same time the buffering ends, so the two never
            // count the same time.
            stats.pauseStartTimeMs = closeBufferingEvent.getEventTime();
        }
        // Example: start 10000 and end 11500 give 1500, which is over 1200, so longBufferingCount
        // goes up by 1 and bufferingDurationMs by 1500. An end at 10800 gives 800 and only
        // bufferingCount goes up.
        long duration = closeBufferingEvent.getEventTime() - stats.bufferingStartTimeMs;
        if (duration > 1200L) {
            stats.longBufferingCount += 1;
            stats.bufferingDurationMs += duration;
        }
        // This runs even when no buffering start was recorded, for example when an end arrives
        // twice, and then the duration is measured from the old start time.
        stats.bufferingCount += 1;

        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + duration
                + StringDecoder._se_v1("").intern() + stats.bufferingCount
                + StringDecoder._se_v1("").intern() + stats.longBufferingCount
                + StringDecoder._se_v1("").intern() + stats.bufferingDurationMs);
    }

    /**
     * Opens a pause. The paused flag is set before the buffering check so that onBufferEnd knows
     * to start the pause clock when buffering ends.
     */
    private void onPauseBegin(PlayerEvent event) {
        // 暂停开始事件
        if (!(event instanceof PauseStartEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), "");
            return;
        }
        PauseStartEvent pauseEvent = (PauseStartEvent) event;
        // 更新状态
        paused = true;
        // During buffering the start time is left for onBufferEnd to set.
        if (buffering) {
            return;
        }

        // This start time is read by onPauseEnd when the pause closes.
        stats.pauseStartTimeMs = pauseEvent.getEventTime();
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + stats.pauseStartTimeMs);
    }

    /**
     * Closes a pause, and a pause longer than 1200 ms is counted and sent right away as a rebuffer
     * event.
     */
    private void onPauseEnd(PlayerEvent event) {
        // 暂停结束事件
        if (!(event instanceof PauseEndEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        PauseEndEvent pauseEvent = (PauseEndEvent) event;

        // paused is cleared first so that both the early return and the counting path leave the
        // flag false.
        paused = false;
        // A pause that ends during buffering counts for nothing; the buffering end will handle the
        // time.
        if (buffering) {
            return;
        }
        // Example: pause at 5000 and resume at 7000 give 2000, so rebufferCount goes up by 1 and
        // rebufferDurationMs by 2000, and one RebufferEvent is sent; a 1000 ms pause sends
        // nothing.
        long duration  = pauseEvent.getEventTime() - stats.pauseStartTimeMs;
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + duration);
        if (duration > 1200L) {
            stats.rebufferCount += 1;
            stats.rebufferDurationMs += duration;

            RebufferEvent rebufferEvent = new RebufferEvent();
            // The track id is whatever onTrackChanged last stored.
            rebufferEvent.setTrackId(stats.currentTrackId);
            rebufferEvent.setDurationMs(duration);

            sReportDataUtils.insertVersionCode(stats.commonParams);
            stats.commonParams.setFlowType(flowType++);
            rebufferEvent.setCommonParams(stats.commonParams);

            Map<String, String> params = rebufferEvent.toMap();

            logReport(StringDecoder._se_v1("").intern(), params);
            String eventName = StringDecoder._se_v1("").intern();
            sendReport(eventName, params);
            reportStatistic(eventName, params);
        }
    }

    /**
     * Stores the current track id, which only the rebuffer events read.
     */
    private void onTrackChanged(PlayerEvent event) {
        // 音视频流切换事件
        if (!(event instanceof TrackChangedEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }

        TrackChangedEvent trackChangedEvent = (TrackChangedEvent) event;
        // Each change overwrites the id, so a later rebuffer is tied to the track that is current
        // when the pause ends.
        stats.currentTrackId = trackChangedEvent.getTrackId();
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + stats.currentTrackId);
    }

    /**
     * Registers a track under its key with its type, info and start time, for reportTrackEnd to
     * measure later.
     */
    private void onTrackInfo(PlayerEvent event) {
        // 音视频关键信息事件
        if (!(event instanceof TrackInfoEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }

        TrackInfoEvent trackInfoEvent = (TrackInfoEvent) event;
        int type = trackInfoEvent.getType();
        long key = trackInfoEvent.getTrackKey();
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + type + StringDecoder._se_v1("").intern() + key);
        // A duplicate key is ignored, so the first registration time is kept and the track is
        // measured from it.
        if (stats.trackInfos.containsKey(key)) {
            return;
        }
        // The entry stays in trackInfos until a TrackSwitchEvent with the same key reports and
        // removes it.
        PlaybackState.TrackInfo info = new PlaybackState.TrackInfo();
        info.type = type;
        info.trackInfo = trackInfoEvent.getTrackInfo();
        info.startTimeMs = trackInfoEvent.getEventTime();
        stats.trackInfos.put(trackInfoEvent.getTrackKey(), info);
    }

    /**
     * Ends the track with this key at the switch event's time; reportTrackEnd handles keys that
     * were never registered.
     */
    private void onTrackSwitch(PlayerEvent event) {
        // 音视频流切换事件
        if (!(event instanceof TrackSwitchEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), "");
            return;
        }

        TrackSwitchEvent trackSwitchEvent = (TrackSwitchEvent) event;
        int type = trackSwitchEvent.getType();
        long key = trackSwitchEvent.getTrackKey();
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + type + StringDecoder._se_v1("").intern() + key);

        // The event's type, not the type stored at registration, is the one reported.
        reportTrackEnd(key, trackSwitchEvent.getEventTime(), type);
    }

    /**
     * Sends a DRM report at once for each DrmInfoEvent; nothing is kept in stats.
     */
    private void onDrmInfo(PlayerEvent event) {
        if (!(event instanceof DrmInfoEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        DrmInfoEvent drmEvent = (DrmInfoEvent) event;
        TPDrmInfo drmInfo = drmEvent.getDrmInfo();
        reportDrm(drmInfo);
    }

    /**
     * Stores the decode mode in stats and does not report it by itself.
     */
    private void onDecodeMode(PlayerEvent event) {
        // 解码类型确定时的事件
        if (!(event instanceof DecodeModeEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        DecodeModeEvent decodeModeEvent = (DecodeModeEvent) event;
        int decodeMode = decodeModeEvent.getDecodeMode();
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + decodeMode);
        // A later DecodeModeEvent overwrites the value.
        stats.decodeMode = decodeMode;
    }

    /**
     * Stores the url and vid in stats for later reports; both are overwritten on each event.
     */
    private void onMediaInfo(PlayerEvent event) {
        // 播放url和vid更新事件
        if (!(event instanceof MediaInfoEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }

        MediaInfoEvent mediaEvent = (MediaInfoEvent) event;
        String url = mediaEvent.getUrl();
        String vid = mediaEvent.getVid();
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern() + vid);
        // This sets stats.url, while onUrlChanged sets stats.currentUrl, so the two fields can
        // differ.
        stats.url = url;
        stats.vid = vid;
    }

    /**
     * Records a url change in stats.currentUrl and leaves stats.url unchanged.
     */
    private void onUrlChanged(PlayerEvent event) {
        //播放url变化事件
        if (!(event instanceof UrlChangedEvent)) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        UrlChangedEvent urlChangedEvent = (UrlChangedEvent) event;
        String url = urlChangedEvent.getUrl();
        TPLogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern().concat(String.valueOf(url)));
        // A null url is stored as is; the log line above uses String.valueOf so that line does not
        // throw.
        stats.currentUrl = url;
    }

    /**
     * Only delegates; this class adds nothing of its own to clearing listeners.
     */
    @Override
    public void clearListeners() {
        super.clearListeners();
    }

    @Override
    public void onPlayEvent(int type, PlayerEvent event) {
        // Codes missing from this switch are ignored. Each handler checks the event's class
        // itself, so a code paired with the wrong event class is logged and changes no state,
        // except in onPlayFlowStart, which marks the session idle first.
        switch (type) {
            case 3:
                onPlayStarted(event);
                break;
            case 2:
                onFinish(event);
                break;
            case 4:
                onBufferStart(event);
                break;
            case 5:
                onPlayStart(event);
                break;
            case 6:
                onPlayFlowStart(event);
                break;
            case 7:
                onBufferBegin(event);
                break;
            case 8:
                onBufferEnd(event);
                break;
            case 9:
                onPauseBegin(event);
                break;
            case 10:
                onPauseEnd(event);
                break;
            case 1002:
                reportHeartbeat();
                break;
            case 1001:
                flushStore();
                break;
            case 11:
                onTrackInfo(event);
                break;
            case 12:
                onTrackSwitch(event);
                break;
            case 13:
                onTrackChanged(event);
                break;
            case 14:
                onDrmInfo(event);
                break;
            case 100:
                onDecodeMode(event);
                break;
            case 101:
                onMediaInfo(event);
                break;
            case 102:
                onUrlChanged(event);
                break;
            default:
                break;
        }
    }

    /**
     * Prepares the shared commonParams after the base class init; every report built here carries
     * them, so init has to run before events arrive.
     */
    @Override
    public void init(Context ctx, ConfigListener listener) {
        super.init(ctx, listener);
        // Init Playback state
        sReportDataUtils.initCommonParams(stats.commonParams);
    }
}
