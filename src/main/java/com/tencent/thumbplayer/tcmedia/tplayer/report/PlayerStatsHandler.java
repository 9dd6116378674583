/*
 * Collects player details from incoming events and sends them as a statistics report when a
 * LiveEvent arrives. Url, token and level events only store their values in playerParams. The
 * stats event then copies those values, global config keys and the play-flow buffer settings into
 * playerParams.reportInfo, builds properties from it, and hands them to dispatchEvent and
 * reportStatistic. A value reaches a report only if its event arrived before the stats event, and
 * it stays in playerParams for later reports.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.TPDownloadProxyHelper;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;
import com.tencent.thumbplayer.tcmedia.event.data.LevelEvent;
import com.tencent.thumbplayer.tcmedia.event.data.LiveEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayerEvent;
import com.tencent.thumbplayer.tcmedia.event.data.TokenEvent;
import com.tencent.thumbplayer.tcmedia.event.data.UrlEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.flow.PlayFlowHolder;
import com.tencent.thumbplayer.tcmedia.tplayer.reports.info.ReportBuilder;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.util.Map;

import org.json.JSONObject;

public class PlayerStatsHandler extends ReportManager {
    /**
     * Holds the latest url, token and level values and the reportInfo that every report is built
     * from; init prepares reportInfo through ReportHelper.
     */
    private ExtendInfoHolder playerParams = new ExtendInfoHolder();

    @Override
    public void onPlayEvent(int playEvent, PlayerEvent event) {
        // Codes 101, 102, 6 and 100 each select one handler, and any other code is ignored. Each
        // handler also checks the event's class and, when it does not match, only logs an error.
        switch (playEvent) {
            case 101:
                handleUrlEvent(event);
                break;
            case 102:
                handleTokenEvent(event);
                break;
            case 6:
                handleStatsEvent(event);
                break;
            case 100:
                handleLevelEvent(event);
                break;
            default:
                break;
        }
    }

    private void handleTokenEvent(PlayerEvent event) {
        if (event instanceof TokenEvent) {
            String token = ((TokenEvent) event).getToken();
            TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + token);
            // Only stored here; it reaches reportInfo at the next stats event through flushStore.
            playerParams.token = token;
        } else {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    private void handleLevelEvent(PlayerEvent event) {
        if (event instanceof LevelEvent) {
            int level = ((LevelEvent) event).getLevel();
            TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + level);
            playerParams.level = level;
        } else {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Builds and sends one report. A fresh ReportBuilder gets the event's time fields, and
     * flushStore refreshes reportInfo. reportExtendInfo and ReportHelper.updateReportInfo then
     * update it further, and its properties go out under one key to both dispatchEvent and
     * reportStatistic.
     */
    private void handleStatsEvent(PlayerEvent event) {
        if (event instanceof LiveEvent) {
            LiveEvent liveEvent = (LiveEvent) event;
            int crdatetime = liveEvent.getCrDateTime();
            int crdatetimemsec = liveEvent.getCrDateTimeMsec();
            TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + crdatetime + StringDecoder._se_v1("").intern() + crdatetimemsec);
            ReportBuilder builder = new ReportBuilder();
            builder.setCrDateTime(crdatetime);
            builder.setCrDateTimeMsec(crdatetimemsec);
            // If flushStore returns early because playInfoProvider is null, the report still goes
            // out with reportInfo as it was last filled.
            flushStore();

            reportExtendInfo(playerParams);
            ReportHelper.updateReportInfo(playerParams.reportInfo);
            builder.setReportInfo(playerParams.reportInfo);
            Map<String, String> attrs = builder.getProperties();
            putEventProperties(StringDecoder._se_v1("").intern(), attrs);
            String dataKey = StringDecoder._se_v1("").intern();
            dispatchEvent(dataKey, attrs);
            reportStatistic(dataKey, attrs);
        } else {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    private void handleUrlEvent(PlayerEvent event) {
        if (event instanceof UrlEvent) {
            String mediaUrl = ((UrlEvent) event).getMediaUrl();
            String adaptiveId = ((UrlEvent) event).getAdaptiveId();
            TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + mediaUrl + StringDecoder._se_v1("").intern() + adaptiveId);
            playerParams.mediaUrl = mediaUrl;
            playerParams.adaptiveId = adaptiveId;
        } else {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Copies global config keys, the cached event values and the play-flow buffer settings into
     * reportInfo, and rewrites its extra params as JSON.
     */
    private void flushStore() {
        PlayFlowHolder playFlowHolder = this.playInfoProvider;
        // Without a play-flow holder nothing is copied, and reportInfo keeps its previous
        // contents.
        if (playFlowHolder == null) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }

        TPGeneralPlayFlowParams mGeneralPlayFlowParams = playFlowHolder.getPlayFlowParams();
        playerParams.reportInfo.setPlatform(PlayerConfigKeys.platform);
        playerParams.reportInfo.setAppVersion(PlayerConfigKeys.appVersion);
        playerParams.reportInfo.setGuid(PlayerConfigKeys.guid);
        playerParams.reportInfo.setProxyVersion(TPDownloadProxyHelper.getNativeLibVersion());

        // url&level
        playerParams.reportInfo.setLevel(playerParams.level);
        playerParams.reportInfo.setToken(playerParams.token);
        playerParams.reportInfo.setAdaptiveId(playerParams.adaptiveId);
        playerParams.reportInfo.setMediaUrl(playerParams.mediaUrl);
        // Overwrites the proxy version set from TPDownloadProxyHelper above, so reportInfo ends up
        // with PlayerConfigKeys.proxyVersion.
        playerParams.reportInfo.setProxyVersion(PlayerConfigKeys.proxyVersion);

        // 播放器参数
        Map<String, Object> params = extraParams;
        Long mBufferMinTotalDurationMs = mGeneralPlayFlowParams.mPlayerConfigParams.mBufferMinTotalDurationMs;
        // params is the inherited extraParams map itself, so these entries stay in it and are
        // included in every later JSON as well.
        params.put(StringDecoder._se_v1("").intern(), mBufferMinTotalDurationMs);
        Long mBufferMaxTotalDurationMs = mGeneralPlayFlowParams.mPlayerConfigParams.mBufferMaxTotalDurationMs;
        params.put(StringDecoder._se_v1("").intern(), mBufferMaxTotalDurationMs);
        Long mPreloadTotalDurationMs = mGeneralPlayFlowParams.mPlayerConfigParams.mPreloadTotalDurationMs;
        params.put(StringDecoder._se_v1("").intern(), mPreloadTotalDurationMs);
        Long mMinBufferingDurationMs = mGeneralPlayFlowParams.mPlayerConfigParams.mMinBufferingDurationMs;
        params.put(StringDecoder._se_v1("").intern(), mMinBufferingDurationMs);
        Long mMinBufferingTimeMs = mGeneralPlayFlowParams.mPlayerConfigParams.mMinBufferingTimeMs;
        params.put(StringDecoder._se_v1("").intern(), mMinBufferingTimeMs);
        Long mMaxBufferingTimeMs = mGeneralPlayFlowParams.mPlayerConfigParams.mMaxBufferingTimeMs;
        params.put(StringDecoder._se_v1("").intern(), mMaxBufferingTimeMs);
        Integer mReduceLatencyAction = mGeneralPlayFlowParams.mPlayerConfigParams.mReduceLatencyAction;
        params.put(StringDecoder._se_v1("").intern(), mReduceLatencyAction);
        Float mReduceLatencyPlaySpeed = mGeneralPlayFlowParams.mPlayerConfigParams.mReduceLatencyPlaySpeed;
        params.put(StringDecoder._se_v1("").intern(), mReduceLatencyPlaySpeed);
        Integer mBufferType = mGeneralPlayFlowParams.mPlayerConfigParams.mBufferType;
        params.put(StringDecoder._se_v1("").intern(), mBufferType);
        // 输入额外参数
        try {
            // The JSON is built from all of extraParams, including whatever else it already holds,
            // not only the buffer settings above.
            final JSONObject jsonObject = new JSONObject(extraParams);
            playerParams.reportInfo.setExtraParams(jsonObject.toString());
        } catch (NullPointerException e) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), e);
        }
    }

    @Override
    public void init(Context context, ConfigListener listener) {
        // The parent init runs first, then ReportHelper prepares reportInfo, which later reports
        // fill and update.
        super.init(context, listener);
        ReportHelper.initReportInfo(playerParams.reportInfo);
    }

    @Override
    public void clearListeners() {
        // Only delegates to the parent; playerParams and its reportInfo are left as they are.
        super.clearListeners();
    }
}
