/*
 * Turns player lifecycle events into playback-quality reports. onPlayEvent routes integer event
 * codes to handlers, which update one shared PlaybackStats record and the idle and buffering
 * flags. Starting playback schedules a task that runs at a fixed rate. On each tick it either
 * sends a statistics report and zeroes the counters, or cancels itself once playback is idle.
 * Pausing or resuming closes the current period: an open buffer is ended, play time is added, the
 * timer is cancelled, and timing and codec reports are sent. Every report built here takes the
 * next reportSeq value, so sequence numbers follow call order.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.api.reportv2.ITPReportInfoGetter;
import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;
import com.tencent.thumbplayer.tcmedia.event.flow.BufferEndEvent;
import com.tencent.thumbplayer.tcmedia.event.flow.BufferStartEvent;
import com.tencent.thumbplayer.tcmedia.event.flow.CompletedEvent;
import com.tencent.thumbplayer.tcmedia.event.flow.LevelEvent;
import com.tencent.thumbplayer.tcmedia.event.flow.PauseEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayerEvent;
import com.tencent.thumbplayer.tcmedia.event.flow.PreparedEvent;
import com.tencent.thumbplayer.tcmedia.event.flow.TokenEvent;
import com.tencent.thumbplayer.tcmedia.event.flow.UrlEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.data.params.CodecReport;
import com.tencent.thumbplayer.tcmedia.tplayer.report.data.params.ProgressReport;
import com.tencent.thumbplayer.tcmedia.tplayer.report.data.params.StatisticsReport;
import com.tencent.thumbplayer.tcmedia.tplayer.report.data.params.TimingReport;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;
import com.tencent.thumbplayer.tcmedia.utils.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 用来上报播放过程中的一些状态，如播放，暂停，卡顿等
 */
public class PlayFlowReporter extends ReportManager {
    /**
     * One record shared by every handler and by the timer task. Its extendInfo object is reused
     * for each report, so the sequence number and report maps set on it carry over until they are
     * overwritten.
     */
    private PlaybackStats stats = new PlaybackStats();  //用来记录播放过程中的各种事件，如时间，次数等等
    /**
     * Starts true. Only onPlayStarted sets it to false, and onPaused or onResumed set it back to
     * true. The scheduled task cancels itself when it finds this true.
     */
    private boolean idle = true;   //播放状态变量，为false代表播放器正在播放，为true代表播放器处于暂停/停止状态
    /**
     * Set by onBufferStart and cleared by onBufferEnd. reportPeriodStats reads it so that a stall
     * still in progress is closed before a period is reported.
     */
    private boolean buffering = false;  //用来判断当前是否处于buffering状态，如果为true代表正在buffering
    /**
     * Guards scheduling and cancelling of reportTask in flushStore and stopReportTimer.
     */
    private final Object lock = new Object();
    /**
     * Null means no timer is scheduled. flushStore only schedules when this is null, so repeated
     * play-start events do not stack timers.
     */
    private Future<?> reportTask = null;

    /**
     * Routes each event code to one handler; codes not listed are ignored. For example, code 6
     * goes to onPaused and code 5 goes to onResumed.
     */
    @Override
    public void onPlayEvent(int event, PlayerEvent playerEvent) {
        switch (event) {
            case 2:
                onPrepared(playerEvent);
                break;

            case 3:
                onPlayStarted(playerEvent);
                break;

            case 6:
                onPaused(playerEvent);
                break;

            case 5:
                onResumed(playerEvent);
                break;

            case 9:
                onBufferStart(playerEvent);
                break;

            case 10:
                onBufferEnd(playerEvent);
                break;

            case 101:
                onSourceInfo(playerEvent);
                break;

            case 102:
                onUrlChanged(playerEvent);
                break;

            case 100:
                onCodecChanged(playerEvent);
                break;

            case 1001:
                reportSnapshot();
                break;

            case 1002:
                reportSeekSnapshot();
                break;

            default:
                break;
        }
    }

    /**
     * 释放时同时停止定时统计上报
     */
    @Override
    public void clearListeners() {
        // The listeners are cleared first, then any running statistics timer is cancelled, so no
        // periodic report outlives the release.
        super.clearListeners();
        stopReportTimer();
    }

    @Override
    public void init(Context context, ConfigListener configListener) {
        super.init(context, configListener);
        // Fills the common fields of the shared extendInfo once, before any report is built from
        // it.
        ReportHelper.initCommonInfo(stats.extendInfo);
    }

    /**
     * 上报从开始到该事件的耗时，并记录事件时间
     *
     * @param event 携带事件时间的事件
     */
    private void onPrepared(PlayerEvent event) {
        String tag = StringDecoder._se_v1("").intern();
        // Each handler checks the event's concrete type first; an event of the wrong type is
        // logged and dropped without changing any state.
        if (!(event instanceof CompletedEvent)) {
            TPLogUtil.e(tag, StringDecoder._se_v1("").intern());
            return;
        }
        CompletedEvent completedEvent = (CompletedEvent) event;
        // Measured against PlayerConfigKeys.startTimeMs. For example, an event at 5300 ms with a
        // start time of 5000 ms gives 300 ms. The event time is also kept in positionMs, which
        // buildTimingInfo later puts into timing reports.
        long totalDurationMs = completedEvent.getTimeMs() - PlayerConfigKeys.startTimeMs;
        stats.positionMs = completedEvent.getTimeMs();

        TPLogUtil.i(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(totalDurationMs)));

        fillStatsPlaceholder(stats);
        // The post-increment gives this report the current sequence value and advances the counter
        // for the next report.
        stats.extendInfo.setReportSeq(reportSeq++);
        ReportHelper.updateCommonInfo(stats.extendInfo);
        fillExtendInfo(stats);
        ProgressReport progressReport = new ProgressReport();
        progressReport.setDurationMs(totalDurationMs);
        progressReport.setExtendInfo(stats.extendInfo);
        Map<String, String> report = progressReport.toMap();
        logReport(StringDecoder._se_v1("").intern(), report);
        String path = StringDecoder._se_v1("").intern();
        // The same path and map go to both sendReport and dispatchReport.
        sendReport(path, report);
        dispatchReport(path, report);
    }

    /**
     * 向reporter中记录此时的token和urlid
     *
     * @param event 携带token/urlid数据的事件
     */
    private void onSourceInfo(PlayerEvent event) {
        String tag = StringDecoder._se_v1("").intern();
        if (!(event instanceof UrlEvent)) {
            TPLogUtil.e(tag, StringDecoder._se_v1("").intern());
            return;
        }
        UrlEvent urlEvent = (UrlEvent) event;
        String token = urlEvent.getToken();
        String urlid = urlEvent.getUrlId();

        TPLogUtil.i(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(token)
                .append(StringDecoder._se_v1("").intern()).append(urlid).toString());

        // Only stores the values on stats; no report is sent here, and a later event overwrites
        // them.
        stats.url = token;
        stats.redirectUrl = urlid;
    }

    private void onUrlChanged(PlayerEvent event) {
        String tag = StringDecoder._se_v1("").intern();
        if (!(event instanceof TokenEvent)) {
            TPLogUtil.e(tag, StringDecoder._se_v1("").intern());
            return;
        }
        String url = ((TokenEvent) event).getUrl();
        TPLogUtil.i(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(url)));

        // The event's URL is kept in stats.token, replacing any earlier value; nothing is
        // reported.
        stats.token = url;
    }

    private void onCodecChanged(PlayerEvent event) {
        String tag = StringDecoder._se_v1("").intern();
        if (!(event instanceof LevelEvent)) {
            TPLogUtil.e(tag, StringDecoder._se_v1("").intern());
            return;
        }
        int level = ((LevelEvent) event).getLevel();
        TPLogUtil.i(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(level)));
        // Stores the latest level on stats without reporting.
        stats.level = level;
    }

    /**
     * 开始播放时记录起始时间并启动定时统计上报
     */
    private void onPlayStarted(PlayerEvent event) {
        String tag = StringDecoder._se_v1("").intern();
        if (!(event instanceof PreparedEvent)) {
            TPLogUtil.e(tag, StringDecoder._se_v1("").intern());
            return;
        }
        PreparedEvent preparedEvent = (PreparedEvent) event;
        // Clearing idle lets the scheduled task send statistics instead of cancelling itself.
        idle = false;
        // Set only on the first start, so buildPeriodInfo measures elapsed time from the first
        // start across pauses. For example, first start at 1000, a restart at 9000 and a pause at
        // 12000 give 11000 ms.
        if (stats.startTimeMs == 0) {
            stats.startTimeMs = preparedEvent.getTimeMs();
        }
        // Reset on every start; play duration is counted forward from this tick.
        stats.lastTickMs = preparedEvent.getTimeMs();
        TPLogUtil.i(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(stats.startTimeMs)
                .append(StringDecoder._se_v1("").intern()).append(stats.lastTickMs).toString());
        flushStore();
    }

    /**
     * 启动每分钟一次的统计上报
     */
    private void flushStore() {
        TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        synchronized(lock) {
            // An initial delay of 0 sends the first statistics report at once, then every 60000
            // ms. A task scheduled with scheduleAtFixedRate stops repeating if one run throws.
            if (reportTask == null)
                reportTask = ThreadManager.getInstance().getScheduledExecutor().scheduleAtFixedRate(reportRunnable, 0L, 60000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 播放中时保存当前的耗时数据和播放时长数据
     */
    private void reportSeekSnapshot() {
        TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Snapshots are only saved while playing; an idle reporter skips them.
        if (idle) {
            return;
        }

        // saveReport stores the report rather than sending it. Both builds still consume sequence
        // numbers.
        TimingReport timingReport = buildTimingInfo(getGeneralPlayFlowParams(), getDynamicStatisticParams(false));
        saveReport(StringDecoder._se_v1("").intern(), timingReport);
        // Uses the current clock and quit type 0, so elapsedMs runs from stats.startTimeMs to now.
        CodecReport playDurationReport = buildPeriodInfo(SystemClock.elapsedRealtime(), 0, getGeneralPlayFlowParams());
        saveReport(StringDecoder._se_v1("").intern(), playDurationReport);
    }

    private void reportSnapshot() {
        TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        reportSnapshotInternal(stats.extendInfo.getFlowInfo());
    }

    /**
     * 暂停/退出时上报本段播放数据
     */
    private void onPaused(PlayerEvent event) {
        String tag = StringDecoder._se_v1("").intern();
        // A pause while already idle is rejected, so a repeated pause cannot report the same
        // period twice.
        if (idle) {
            TPLogUtil.e(tag, "");
            return;
        }
        // Idle is set before the type check. An event that is not a PauseEvent still marks the
        // reporter idle but sends nothing, and the timer then cancels itself on its next tick.
        idle = true;
        PlayerEvent playerEvent;
        if (event instanceof PauseEvent) {
            playerEvent = (PauseEvent) event;
            // The quit type comes from the event and is passed through to the period report.
            int quitType = ((PauseEvent) playerEvent).getQuitType();
            TPGeneralPlayFlowParams generalPlayFlowParams = getGeneralPlayFlowParams(playerEvent);
            TPDynamicStatisticParams dynamicParams = getDynamicParams(playerEvent);
            reportPeriodStats(playerEvent.getTimeMs(), quitType, generalPlayFlowParams, dynamicParams);
            reportSnapshotInternal(stats.extendInfo.getFlowInfo());
        } else {
            TPLogUtil.e(tag, "");
            return;
        }
    }

    /**
     * 由于buffering比较影响视频的体验，所以也需要记录buffering的一些数据
     */
    private void onBufferStart(PlayerEvent event) {
        String tag = StringDecoder._se_v1("").intern();
        if (!(event instanceof BufferStartEvent)) {
            TPLogUtil.e(tag, "");
            return;
        }
        BufferStartEvent bufferStartEvent = (BufferStartEvent) event;
        buffering = true;
        stats.bufferStartMs = bufferStartEvent.getTimeMs();
        TPLogUtil.i(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(stats.bufferStartMs).toString());
        // Play time runs from the last tick up to the buffer start. For example, a last tick at
        // 10000 and a buffer at 14000 add 4000 ms.
        long currentPlayDurationMs = stats.bufferStartMs - stats.lastTickMs;
        stats.playDurationMs += currentPlayDurationMs;
    }

    private void onBufferEnd(PlayerEvent event) {
        String tag = StringDecoder._se_v1("").intern();
        if (!(event instanceof BufferEndEvent)) {
            TPLogUtil.e(tag, StringDecoder._se_v1("").intern());
            return;
        }
        BufferEndEvent bufferEndEvent = (BufferEndEvent) event;
        buffering = false;
        long bufferEndMs = bufferEndEvent.getTimeMs();
        // Buffer length is the end event's time minus the stored start time.
        long bufferDurationMs = bufferEndMs - stats.bufferStartMs;
        // Play time resumes from the current clock, not from the event's time.
        stats.lastTickMs = SystemClock.elapsedRealtime();

        TPLogUtil.i(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(bufferDurationMs)));

        // 只有超过1200ms的缓冲才计入卡顿
        if (bufferDurationMs <= 1200L)
            return;

        // Only stalls longer than 1200 ms get here. For example, 800 ms returns early and is not
        // counted, while 1500 ms adds one stall and 1500 ms. bufferStartMs is reset to zero only
        // on this path.
        stats.bufferCount++;
        stats.bufferTimeMs += bufferDurationMs;
        stats.bufferStartMs = 0;
    }

    /**
     * 上报本段播放数据，退出类型为0
     */
    private void onResumed(PlayerEvent event) {
        // Same idle guard as onPaused, so only a playing reporter closes a period here.
        if (idle) {
            TPLogUtil.e("", StringDecoder._se_v1("").intern());
            return;
        }
        // Marks the reporter idle and closes the period with quit type 0. The order of steps is
        // the same as in onPaused.
        idle = true;
        PlayerEvent playerEvent = event;
        TPGeneralPlayFlowParams generalPlayFlowParams = getGeneralPlayFlowParams(playerEvent);
        TPDynamicStatisticParams dynamicParams = getDynamicParams(playerEvent);
        reportPeriodStats(playerEvent.getTimeMs(), 0, generalPlayFlowParams, dynamicParams);
        reportSnapshotInternal(stats.extendInfo.getFlowInfo());
    }

    /**
     * 将统计数据（每分钟上报一次）上报出去，上报后清零卡顿次数、卡顿时长和播放时长
     */
    private void reportStatistics() {
        TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Adds the time since the last tick, then moves the tick to now so the next interval
        // starts here. For example, a tick at 60000 and a current time of 120000 add 60000 ms.
        long durationMs = SystemClock.elapsedRealtime() - stats.lastTickMs;
        stats.playDurationMs += durationMs;
        stats.lastTickMs = SystemClock.elapsedRealtime();

        StatisticsReport statisticsReport = new StatisticsReport();
        statisticsReport.setBufferCount(stats.bufferCount);
        statisticsReport.setBufferTimeMs(stats.bufferTimeMs);
        statisticsReport.setPlayDurationMs(stats.playDurationMs);

        // Bitrate, decode-time, GOP, frame-count and buffered-duration values all come from this
        // single params object.
        TPDynamicStatisticParams dynamicStatisticParams = StatsParamsProvider.getDynamicStatisticParams(true);
        statisticsReport.setMaxVideoStreamBitrate(dynamicStatisticParams.mMaxVideoStreamBitrate);
        statisticsReport.setAvgVideoStreamBitrate(dynamicStatisticParams.mAvgVideoStreamBitrate);
        statisticsReport.setMinVideoStreamBitrate(dynamicStatisticParams.mMinVideoStreamBitrate);

        statisticsReport.setMaxVideoDecodeCostTimeMs(dynamicStatisticParams.mMaxVideoDecodeCostTimeMs);
        statisticsReport.setAvgVideoDecodeCostTimeMs(dynamicStatisticParams.mAvgVideoDecodeCostTimeMs);
        statisticsReport.setMinVideoDecodeCostTimeMs(dynamicStatisticParams.mMinVideoDecodeCostTimeMs);

        statisticsReport.setMaxVideoGopSize(dynamicStatisticParams.mMaxVideoGopSize);
        statisticsReport.setAvgVideoGopSize(dynamicStatisticParams.mAvgVideoGopSize);
        statisticsReport.setMinVideoGopSize(dynamicStatisticParams.mMinVideoGopSize);

        statisticsReport.setVideoDecodeFrameCount(dynamicStatisticParams.mVideoDecodeFrameCount);
        statisticsReport.setVideoRenderFrameCount(dynamicStatisticParams.mVideoRenderFrameCount);

        statisticsReport.setVideoBufferedDurationMs(dynamicStatisticParams.mVideoBufferedDurationMs);
        statisticsReport.setAudioBufferedDurationMs(dynamicStatisticParams.mAudioBufferedDurationMs);

        // The period extras are attached before the sequence number and common info are set on the
        // shared extendInfo.
        attachExtendInfo(stats);
        stats.extendInfo.setReportSeq(reportSeq++);
        ReportHelper.updateCommonInfo(stats.extendInfo);
        statisticsReport.setExtendInfo(stats.extendInfo);
        Map<String, String> report = statisticsReport.toMap();
        logReport(StringDecoder._se_v1("").intern(), report);
        String token = StringDecoder._se_v1("").intern();
        sendReport(token, report);

        dispatchReport(token, report);
        // The counters are zeroed only after sending, so each statistics report covers only the
        // interval since the previous one.
        stats.bufferCount = 0;
        stats.bufferTimeMs = 0;
        stats.playDurationMs = 0;
        // The extra maps are cleared, so the next report carries them only if attachExtendInfo
        // sets them again.
        stats.extendInfo.setReportMap((Map<String, String>)null);
        stats.extendInfo.setDeletedKeys((Map<String, String>)null);
    }

    /**
     * Runs on the scheduled executor's thread and reaches the reporter's state through the static
     * accessors below.
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            // When idle, the task cancels its own future and clears reportTask, so a later
            // flushStore can schedule a new timer.
            if (isIdle(PlayFlowReporter.this)) {
                TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                getReportTask(PlayFlowReporter.this).cancel(true);
                setReportTask(PlayFlowReporter.this, null);
            } else {
                reportStatistics();
            }
        }
    };

    /**
     * Does nothing when no timer is scheduled; otherwise it cancels the timer with interruption
     * and clears the reference.
     */
    private synchronized void stopReportTimer() {
        TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        synchronized(lock) {
            if(reportTask != null) {
                reportTask.cancel(true);
                reportTask = null;
            }
        }
    }

    private void attachExtendInfo(ExtendInfoHolder holder) {
        ITPReportInfoGetter getter = infoGetter;
        // Without a getter, the extendInfo maps are left as they are.
        if(getter == null)
            return;
        Map<String, String> params = getter.getPeriodExtendReportInfo();
        if(params == null) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }

        HashMap<String, String> reportMap = new HashMap<>();
        HashMap<String, String> deletedKeys = new HashMap<>();
        // The period params are passed with two fresh maps to classifyExtendInfo, and both maps
        // then replace those held on extendInfo.
        classifyExtendInfo(params, reportMap, deletedKeys);
        holder.extendInfo.setReportMap(reportMap);
        holder.extendInfo.setDeletedKeys(deletedKeys);

    }

    private void reportPeriod(long time, int quitType, TPGeneralPlayFlowParams generalParams) {
        // Builds the codec report for the period, logs it, and passes it on under its own path.
        CodecReport codecReport = buildPeriodInfo(time, quitType, generalParams);
        Map<String, String> data = codecReport.toMap();
        logReport(StringDecoder._se_v1("").intern(), data);
        String token = StringDecoder._se_v1("").intern();
        sendReport(token, data);

        dispatchReport(token, data);
    }

    private TimingReport buildTimingInfo(TPGeneralPlayFlowParams generalParams, TPDynamicStatisticParams staticParams) {
        TimingReport timingReport = new TimingReport();
        // Takes the ids and start time from PlayerConfigKeys, and the position from the time
        // recorded in onPrepared.
        timingReport.setPlayId(PlayerConfigKeys.playId);
        timingReport.setSessionId(PlayerConfigKeys.sessionId);
        timingReport.setStartTimeMs(PlayerConfigKeys.startTimeMs);
        timingReport.setPositionMs(stats.positionMs);
        fillTimingInfo(timingReport, generalParams);
        stats.extendInfo.setReportSeq(reportSeq++);
        ReportHelper.updateCommonInfo(stats.extendInfo);
        timingReport.setExtendInfo(stats.extendInfo);

        return timingReport;
    }

    private CodecReport buildPeriodInfo(long time, int quitType, TPGeneralPlayFlowParams generalParams) {
        CodecReport codecReport = new CodecReport();
        // Elapsed time is also stored on stats, so the last computed value stays available there.
        stats.elapsedMs = time - stats.startTimeMs;
        codecReport.setElapsedMs(stats.elapsedMs);
        codecReport.setQuitType(quitType);

        fillCodecInfo(codecReport, generalParams);
        stats.extendInfo.setReportSeq(reportSeq++);
        ReportHelper.updateCommonInfo(stats.extendInfo);
        codecReport.setExtendInfo(stats.extendInfo);

        return codecReport;
    }

    private void reportPlayParams(TPGeneralPlayFlowParams generalParams, TPDynamicStatisticParams staticParams) {
        // Building the report takes a sequence number before it is sent.
        TimingReport timingReport = buildTimingInfo(generalParams, staticParams);
        Map<String, String> data = timingReport.toMap();
        logReport(StringDecoder._se_v1("").intern(), data);
        String token = StringDecoder._se_v1("").intern();
        sendReport(token, data);

        dispatchReport(token, data);
    }

    private void reportPeriodStats(long time, int quitType, TPGeneralPlayFlowParams generalParams, TPDynamicStatisticParams staticParams) {
        // A stall still in progress is closed through onBufferEnd with a new event, so it can be
        // counted before the period ends; the flag is cleared again afterwards.
        if(buffering) {
            onBufferEnd(new BufferEndEvent());
            buffering = false;
        }
        // Adds play time up to the current clock, independent of the time argument.
        long currentPlayDurationMs = SystemClock.elapsedRealtime() - stats.lastTickMs;
        stats.playDurationMs += currentPlayDurationMs;
        // The statistics timer is cancelled before the period reports go out.
        stopReportTimer();
        String msg = new StringBuilder(StringDecoder._se_v1("").intern()).append(time)
                .append(StringDecoder._se_v1("").intern()).append(quitType).toString();
        TPLogUtil.i(StringDecoder._se_v1("").intern(), msg);
        // The timing report is built and sent before the codec report, so it always gets the lower
        // sequence number of the two.
        reportPlayParams(generalParams, staticParams);
        reportPeriod(time, quitType, generalParams);
    }

    private void fillCodecInfo(CodecReport codecReport, TPGeneralPlayFlowParams generalParams) {
        // Copies the decoder, render and demuxer types straight from mPlayerBaseMediaParams.
        codecReport.setVideoDecoderType(generalParams.mPlayerBaseMediaParams.mVideoDecoderType);
        codecReport.setAudioDecoderType(generalParams.mPlayerBaseMediaParams.mAudioDecoderType);
        codecReport.setVideoRenderType(generalParams.mPlayerBaseMediaParams.mVideoRenderType);
        codecReport.setAudioRenderType(generalParams.mPlayerBaseMediaParams.mAudioRenderType);
        codecReport.setDemuxerType(generalParams.mPlayerBaseMediaParams.mDemuxerType);
    }

    private void fillTimingInfo(TimingReport timingReport, TPGeneralPlayFlowParams generalParams) {
        // Copies each prepare and first-frame timestamp from mPlayerGeneralTrackingParams, one
        // field per setter.
        timingReport.setCoreApiPrepareTimeMs(generalParams.mPlayerGeneralTrackingParams.mCoreApiPrepareTimeMs);
        timingReport.setCoreSchedulingThreadPrepareTimeMs(generalParams.mPlayerGeneralTrackingParams.mCoreSchedulingThreadPrepareTimeMs);
        timingReport.setDemuxerThreadPrepareTimeMs(generalParams.mPlayerGeneralTrackingParams.mDemuxerThreadPrepareTimeMs);
        timingReport.setDemuxerOpenFileSTimeMs(generalParams.mPlayerGeneralTrackingParams.mDemuxerOpenFileSTimeMs);
        timingReport.setDemuxerOpenFileETimeMs(generalParams.mPlayerGeneralTrackingParams.mDemuxerOpenFileETimeMs);
        timingReport.setInitFirstClipPositionETimeMs(generalParams.mPlayerGeneralTrackingParams.mInitFirstClipPositionETimeMs);
        timingReport.setFirstVideoPacketReadETimeMs(generalParams.mPlayerGeneralTrackingParams.mFirstVideoPacketReadETimeMs);
        timingReport.setFirstAudioPacketReadETimeMs(generalParams.mPlayerGeneralTrackingParams.mFirstAudioPacketReadETimeMs);
        timingReport.setDemuxerThreadOnPreparedTimeMs(generalParams.mPlayerGeneralTrackingParams.mDemuxerThreadOnPreparedTimeMs);
        timingReport.setCoreSchedulingThreadOnPreparedTimeMs(generalParams.mPlayerGeneralTrackingParams.mCoreSchedulingThreadOnPreparedTimeMs);

        timingReport.setVideoDecoderOpenedTimeMs(generalParams.mPlayerGeneralTrackingParams.mVideoDecoderOpenedTimeMs);
        timingReport.setFirstVideoFrameRenderETimeMs(generalParams.mPlayerGeneralTrackingParams.mFirstVideoFrameRenderETimeMs);
        timingReport.setAudioDecoderOpenedTimeMs(generalParams.mPlayerGeneralTrackingParams.mAudioDecoderOpenedTimeMs);
        timingReport.setFirstAudioFrameRenderETimeMs(generalParams.mPlayerGeneralTrackingParams.mFirstAudioFrameRenderETimeMs);
    }

    /**
     * Static accessor that lets the anonymous timer task read the reporter's task.
     */
    public static Future getReportTask(PlayFlowReporter reporter)
    {
        return reporter.reportTask;
    }

    /**
     * Replaces the stored task and returns the value it was given.
     */
    public static Future setReportTask(PlayFlowReporter reporter, Future future)
    {
        reporter.reportTask = future;
        return future;
    }

    /**
     * Lets the timer task read the idle flag.
     */
    public static boolean isIdle(PlayFlowReporter reporter)
    {
        return reporter.idle;
    }

    public static void triggerStatisticsReport(PlayFlowReporter reporter)
    {
        // Runs a statistics report on the caller's thread. Like a scheduled tick, it zeroes the
        // counters and moves lastTickMs.
        reporter.reportStatistics();
    }
}
