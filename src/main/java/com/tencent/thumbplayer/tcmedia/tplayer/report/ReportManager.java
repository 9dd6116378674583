/*
 * Gathers player report data and hands each report to registered channel listeners and to
 * ReportSender. init keeps the configuration, copies platform, app version and guid into
 * PlayerConfigKeys, creates the shared ReportStore on first use and replays any reports saved in
 * it before clearing it. Play figures come from the PlayFlowHolder given to setPlayInfoProvider,
 * and extended info from the ITPReportInfoGetter; both fill the ReportInfo inside a holder.
 * Listeners are weak references in a copy-on-write list, so collected listeners are skipped. init
 * has to run first, since storeReport, reportPlayInfo and reportStatistic read config.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.api.reportv2.ITPReportChannelListener;
import com.tencent.thumbplayer.tcmedia.api.reportv2.ITPReportInfoGetter;
import com.tencent.thumbplayer.tcmedia.api.reportv2.TPExtendCommonKey;
import com.tencent.thumbplayer.tcmedia.common.report.ReportSender;
import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.TPDownloadProxyHelper;
import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;
import com.tencent.thumbplayer.tcmedia.event.player.DynamicEvent;
import com.tencent.thumbplayer.tcmedia.event.player.LiveEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayFlowEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayerEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.flow.PlayFlowHolder;
import com.tencent.thumbplayer.tcmedia.tplayer.reports.info.ReportInfo;
import com.tencent.thumbplayer.tcmedia.utils.ReportStore;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ReportManager implements ReportService
{
	/**
	 * Static, so every instance shares one store; it is set by the first initStore call and no
	 * shown code sets it back to null.
	 */
	private static ReportStore store;
	protected ITPReportInfoGetter infoGetter;
	protected Context context;
	protected ConfigListener config;
	protected ReportHelper2 helper = null;
	/**
	 * Null until init; clearListeners sets it back to null, after which addListener refuses new
	 * listeners and dispatchEvent returns at once.
	 */
	protected CopyOnWriteArrayList<WeakReference<ITPReportChannelListener>> listeners;
	protected PlayFlowHolder playInfoProvider;
	protected int flowType = 0;
	/**
	 * Kept between reportPlayInfo calls; each call puts the same keys again, so older values are
	 * overwritten rather than added to.
	 */
	protected Map<String, Object> extraParams = new HashMap<>();

	/**
	 * Only the first call builds the store, and later dir values are ignored; it reads
	 * this.context, so init assigns the context before calling this.
	 */
	private synchronized void initStore(Context context, String dir)
	{
		if (store != null) {
			return;
		}
		store = new ReportStore(this.context, dir);
	}

	/**
	 * A key equal to a TPExtendCommonKey constant goes to the common map even if it also has the
	 * report prefix; other prefixed keys go to the other map; the rest are logged and dropped.
	 */
	public static void classifyExtendInfo(Map<String, String> extendInfoMap,
	                                      Map<String, String> TPCommonExtendInfoMap,
	                                      Map<String, String> TPOtherExtendInfoMap)
	{
		Iterator iter = extendInfoMap.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (isCommonKey((String) entry.getKey())) {
				TPCommonExtendInfoMap.put((String) entry.getKey(), (String) entry.getValue());
			} else if (hasReportPrefix((String) entry.getKey())) {
				TPOtherExtendInfoMap.put((String) entry.getKey(), (String) entry.getValue());
			} else {
				String logStr = new StringBuilder(StringDecoder._se_v1("").intern())
						.append((String) entry.getKey()).append(StringDecoder._se_v1("").intern())
						.append((String) entry.getValue()).append(StringDecoder._se_v1("").intern())
						.toString();
				TPLogUtil.e(StringDecoder._se_v1("").intern(), logStr);
			}
		}
	}

	/**
	 * A null key counts as unprefixed, so classifyExtendInfo logs it rather than failing on
	 * startsWith.
	 */
	public static boolean hasReportPrefix(String key)
	{
		if (key == null) {
			return false;
		}

		return key.startsWith(StringDecoder._se_v1("").intern());
	}

	// Sends the reports saved earlier to the listeners and the sender, then empties the store.
	private synchronized void flushStore()
	{
		if (store == null) {
			return;
		}
		// Stored keys are the info's key prefix plus the event key (see storeReport), so the event
		// name is recovered from the key's ending; with prefix "P" and event constant "E" the key
		// "PE" maps back to "E".
		Iterator iterator = store.keys().iterator();
		while (iterator.hasNext()) {
			String keySaved = (String) iterator.next();
			String key = matchKeyConstant(keySaved);
			ReportInfo info = (ReportInfo) store.get(keySaved);
			// Entries that match no constant or hold no info are not sent, yet the clear below
			// still deletes them.
			if ((key != null) && (info != null)) {
				Map map = info.toMap();
				dispatchEvent(key, map);
				ReportSender.report(key, map);
			}
		}
		// Cleared once after the loop instead of removing each entry while its key set is being
		// walked.
		store.clear();
	}

	public static boolean isCommonKey(String key)
	{
		if (key == null) {
			return false;
		}

		// Scans every declared field by reflection on each call; for a static field the object
		// passed to get is ignored, and an access failure is logged and the scan goes on to the
		// next field.
		for (Field f : TPExtendCommonKey.class.getDeclaredFields()) {
			try {
				f.setAccessible(true);
				String value = (String) f.get(TPExtendCommonKey.class);
				if ((value != null) && (value.equals(key))) {
					return true;
				}
			} catch (IllegalAccessException e) {
				TPLogUtil.e(StringDecoder._se_v1("").intern(), e);
			}
		}

		return false;
	}

	// Returns the ReportKeys string constant that the stored key ends with, or null.
	private static String matchKeyConstant(String key)
	{
		String value = null;
		// getDeclaredFields has no fixed order, so if two constants are both endings of the key,
		// which one is returned is not defined.
		for (Field f : ReportKeys.class.getDeclaredFields()) {
			f.setAccessible(true);

			// Fields that are not Strings are skipped before their value is read.
			if (!f.getType().equals(String.class)) {
				continue;
			}

			try {
				value = (String) f.get(ReportKeys.class);
			} catch (IllegalAccessException e) {
				String logStr = new StringBuilder(StringDecoder._se_v1("").intern())
						.append(f.getName()).append(StringDecoder._se_v1("").intern())
						.toString();
				TPLogUtil.w(StringDecoder._se_v1("").intern(), logStr);
				continue;
			}

			if ((value == null) || (!key.endsWith(value))) {
				continue;
			}

			return value;
		}

		return null;
	}

	/**
	 * Without a provider an empty params object is returned, so callers never receive null.
	 */
	public TPDynamicStatisticParams getDynamicStatisticParams(boolean getAllStatisticFlag)
	{
		if (this.playInfoProvider == null) {
			TPLogUtil.e(StringDecoder._se_v1("").intern(),
					StringDecoder._se_v1("").intern());

			return new TPDynamicStatisticParams();
		}
		return this.playInfoProvider.getDynamicStatisticParams(getAllStatisticFlag);
	}

	public TPGeneralPlayFlowParams getPlayFlowParams(PlayerEvent playerEvent)
	{
		TPGeneralPlayFlowParams flowParams = null;
		// Only these three event types carry flow params; any other type is logged, and a null
		// result is replaced by a fresh object below.
		if ((playerEvent instanceof PlayFlowEvent)) {
			flowParams = ((PlayFlowEvent) playerEvent).getPlayFlowParams();
		} else if ((playerEvent instanceof DynamicEvent)) {
			flowParams = ((DynamicEvent) playerEvent).getPlayFlowParams();
		} else if ((playerEvent instanceof LiveEvent)) {
			flowParams = ((LiveEvent) playerEvent).getPlayFlowParams();
		} else {
			TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		}
		if (flowParams == null) {
			return new TPGeneralPlayFlowParams();
		}
		return flowParams;
	}

	@Override
	public void clearListeners()
	{
		if (this.listeners != null) {
			this.listeners.clear();
			this.listeners = null;
		}
	}

	/**
	 * Does nothing here; events passed in are ignored unless a subclass overrides this.
	 */
	@Override
	public void onPlayEvent(int flowType, PlayerEvent event) {}

	@Override
	public void init(Context context1, ConfigListener config)
	{
		this.context = context1;
		// Each init makes a new list, dropping listeners added before it.
		this.listeners = new CopyOnWriteArrayList();
		this.config = config;
		// PlayerConfigKeys fields are static, so the config of the most recent init applies to all
		// instances.
		PlayerConfigKeys.platform = config.platform;
		PlayerConfigKeys.appVersion = config.appVersion;
		PlayerConfigKeys.guid = config.guid;
		this.helper = new ReportHelper2(context1);
		initStore(context1, StringDecoder._se_v1("").intern());
		// Runs right after the list is created empty, so reports replayed at init reach
		// ReportSender but no listener.
		flushStore();
	}

	@Override
	public void addListener(ITPReportChannelListener listener)
	{
		if (this.listeners == null) {
			TPLogUtil.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			return;
		}
		// Listeners are compared by identity; a collected reference yields null and stays in the
		// list, and adding a null listener is treated as a duplicate if any reference is already
		// cleared.
		for (WeakReference<ITPReportChannelListener> ref : this.listeners) {
			ITPReportChannelListener r = (ITPReportChannelListener) ref.get();
			if (r == listener) {
				TPLogUtil.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
				return;
			}
		}
		this.listeners.add(new WeakReference(listener));
	}

	@Override
	public void setInfoGetter(ITPReportInfoGetter infoGetter)
	{
		this.infoGetter = infoGetter;
	}

	@Override
	public void setPlayInfoProvider(PlayFlowHolder playInfoProvider)
	{
		this.playInfoProvider = playInfoProvider;
		// The holder is also handed to StatsParamsProvider, which is shared, so the last provider
		// set here is the one it sees.
		StatsParamsProvider.setHolder(playInfoProvider);
	}

	public void reportPlayInfo(ExtendInfoHolder infoHolder)
	{
		// Nothing is filled without a provider; config is read below, so init must have run.
		if (this.playInfoProvider == null) {
			TPLogUtil.e(StringDecoder._se_v1("").intern(), "");
			return;
		}
		TPGeneralPlayFlowParams params = this.playInfoProvider.getGeneralPlayFlowParams();

		infoHolder.info.setPlatform(this.config.platform);
		infoHolder.info.setDurationMs(params.mPlayerBaseMediaParams.mDurationMs);
		infoHolder.info.setHlsSourceType(params.mPlayerBaseMediaParams.mHlsSourceType);
		infoHolder.info.setAppVersion(this.config.appVersion);
		infoHolder.info.setGuid(this.config.guid);
		infoHolder.info.setFormatContainer(params.mPlayerBaseMediaParams.mFormatContainer);
		infoHolder.info.setVideoEncodeFormat(params.mPlayerBaseMediaParams.mVideoEncodeFormat);
		infoHolder.info.setAudioEncodeFormat(params.mPlayerBaseMediaParams.mAudioEncodeFormat);
		infoHolder.info.setSubtitleEncodeFormat(params.mPlayerBaseMediaParams.mSubtitleEncodeFormat);
		infoHolder.info.setVideoBitrateKbps(params.mPlayerBaseMediaParams.mVideoStreamBitrateKbps);
		infoHolder.info.setVideoFrameRate(params.mPlayerBaseMediaParams.mVideoFrameRate);
		infoHolder.info.setPlayerVersion(this.config.playerVersion);
		String resolution = params.mPlayerBaseMediaParams.mVideoWidth + StringDecoder._se_v1("").intern()
				+ params.mPlayerBaseMediaParams.mVideoHeight;
		infoHolder.info.setResolution(resolution);
		infoHolder.info.setDownloadProxyVersion(TPDownloadProxyHelper.getNativeLibVersion());
		infoHolder.info.setResolution(infoHolder.resolution);

		infoHolder.info.setDataTransportProtocolVersion(infoHolder.dataTransportProtocolVersion);
		infoHolder.info.setCdnUip(infoHolder.cdnUip);
		infoHolder.info.setCdnIp(infoHolder.cdnIp);
		infoHolder.info.setDeviceType(this.config.deviceType);

		// Buffer and latency settings from the player config go into extraParams, which is then
		// serialised as one JSON string on the info.
		this.extraParams.put(StringDecoder._se_v1("").intern(),
				params.mPlayerConfigParams.mBufferMinTotalDurationMs);
		this.extraParams.put(StringDecoder._se_v1("").intern(),
				params.mPlayerConfigParams.mBufferMaxTotalDurationMs);
		this.extraParams.put(StringDecoder._se_v1("").intern(),
				params.mPlayerConfigParams.mPreloadTotalDurationMs);
		this.extraParams.put(StringDecoder._se_v1("").intern(),
				params.mPlayerConfigParams.mMinBufferingDurationMs);
		this.extraParams.put(StringDecoder._se_v1("").intern(),
				params.mPlayerConfigParams.mMinBufferingTimeMs);
		this.extraParams.put(StringDecoder._se_v1("").intern(),
				params.mPlayerConfigParams.mMaxBufferingTimeMs);
		this.extraParams.put(StringDecoder._se_v1("").intern(),
				params.mPlayerConfigParams.mReduceLatencyAction);
		this.extraParams.put(StringDecoder._se_v1("").intern(),
				params.mPlayerConfigParams.mReduceLatencyPlaySpeed);
		this.extraParams.put(StringDecoder._se_v1("").intern(),
				params.mPlayerConfigParams.mBufferType);
		try {
			JSONObject json = new JSONObject(this.extraParams);
			infoHolder.info.setPlayerConfigJson(json.toString());
		} catch (NullPointerException e) {
			TPLogUtil.e(StringDecoder._se_v1("").intern(), e);
		}
	}

	/**
	 * Removes every stored entry whose full key starts with the prefix; since keys are prefix plus
	 * event, passing a report's key prefix drops all its events, and an empty prefix removes
	 * everything.
	 */
	public synchronized void removeStoredReports(String prefix)
	{
		if (store == null) {
			return;
		}
		Iterator itor = store.keys().iterator();
		while (itor.hasNext()) {
			String key = (String) itor.next();
			if (key.startsWith(prefix)) {
				store.remove(key);
				TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + key);
			}
		}
	}

	public synchronized void storeReport(String eventKey, ReportInfo info)
	{
		// Skipped when the store is missing or reporting is disabled; storing again under the same
		// prefix and event replaces the earlier info.
		if ((store != null) && (this.config.reportEnabled)) {
			store.put(info.getKeyPrefix() + eventKey, info);
			TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
					+ info.getKeyPrefix() + StringDecoder._se_v1("").intern() + eventKey);
		} else {
			TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		}
	}

	/**
	 * The separator holds one value before the first entry and another after it, and one more
	 * separator plus a closing suffix follows the loop; an empty map gives the tag, the first
	 * separator and the suffix.
	 */
	public void logParams(String tag, Map<String, String> paramsMap)
	{
		Iterator iter = paramsMap.entrySet().iterator();
		StringBuilder sb = new StringBuilder();
		sb.append(tag);
		String seperator = StringDecoder._se_v1("").intern();
		while (iter.hasNext()) {
			sb.append(seperator);
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			sb.append(key);
			sb.append(StringDecoder._se_v1("").intern());
			sb.append(val);
			seperator = StringDecoder._se_v1("").intern();
		}
		sb.append(seperator);
		sb.append(StringDecoder._se_v1("").intern());
		TPLogUtil.i(StringDecoder._se_v1("").intern(), sb.toString());
	}

	/**
	 * Same selection as getPlayFlowParams, but for the dynamic statistic params; an unknown type
	 * or null result gives a fresh empty object.
	 */
	public TPDynamicStatisticParams getDynamicParams(PlayerEvent playerEvent)
	{
		TPDynamicStatisticParams dynamicParams = null;
		if ((playerEvent instanceof PlayFlowEvent)) {
			dynamicParams = ((PlayFlowEvent) playerEvent).getDynamicStatisticParams();
		} else if ((playerEvent instanceof DynamicEvent)) {
			dynamicParams = ((DynamicEvent) playerEvent).getDynamicStatisticParams();
		} else if ((playerEvent instanceof LiveEvent)) {
			dynamicParams = ((LiveEvent) playerEvent).getDynamicStatisticParams();
		} else {
			TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		}
		if (dynamicParams == null) {
			return new TPDynamicStatisticParams();
		}
		return dynamicParams;
	}

	public TPGeneralPlayFlowParams getGeneralPlayFlowParams()
	{
		if (this.playInfoProvider == null) {
			TPLogUtil.e(StringDecoder._se_v1("").intern(),
					StringDecoder._se_v1("").intern());

			return new TPGeneralPlayFlowParams();
		}
		return this.playInfoProvider.getGeneralPlayFlowParams();
	}

	public void reportExtendInfo(ExtendInfoHolder infoHolder)
	{
		// Without a getter the holder's extended info is left untouched; a null map from the
		// getter is logged and nothing is set.
		if (this.infoGetter == null) {
			return;
		}
		Map<String, String> reportInfo = this.infoGetter.getInitExtendReportInfo();
		if (reportInfo == null) {
			TPLogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			return;
		}
		Map<String, String> commonInfo = new HashMap();
		Map<String, String> reportInfo2 = new HashMap();
		classifyExtendInfo(reportInfo, commonInfo, reportInfo2);

		infoHolder.info.setCommonExtendInfo(commonInfo);
		infoHolder.info.setOtherExtendInfo(reportInfo2);
	}

	public void dispatchEvent(String event, Map<String, String> params)
	{
		// The same params map goes to every listener in turn, so a change one listener makes is
		// seen by the ones after it.
		if (this.listeners == null || this.listeners.size() == 0) {
			return;
		}
		for (int i = 0; i < this.listeners.size(); i++) {
			ITPReportChannelListener listener = (ITPReportChannelListener) ((WeakReference) this.listeners.get(i)).get();
			if (listener != null) {
				listener.reportEvent(event, params);
			}
		}
	}

	// The reporters' names for the helpers above.
	protected static final ReportDataUtils sReportDataUtils = new ReportDataUtils();
	protected int reportSeq = 0;

	public void logReport(String tag, Map<String, String> params)
	{
		logParams(tag, params);
	}

	/**
	 * Reaches listeners only; ReportSender is not called here, unlike dispatchReport, which
	 * reaches only the sender.
	 */
	public void sendReport(String event, Map<String, String> params)
	{
		dispatchEvent(event, params);
	}

	public void dispatchReport(String event, Map<String, String> params)
	{
		reportStatistic(event, params);
	}

	public void putEventProperties(String event, Map<String, String> properties)
	{
		// Puts the event name under one fixed key, replacing any earlier value; the map must be
		// mutable.
		properties.put(StringDecoder._se_v1("").intern(), event);
	}

	public void saveReport(String eventKey, ReportInfo info)
	{
		storeReport(eventKey, info);
	}

	public TPGeneralPlayFlowParams getGeneralPlayFlowParams(PlayerEvent playerEvent)
	{
		return getPlayFlowParams(playerEvent);
	}

	public void fillStatsPlaceholder(PlaybackStats stats)
	{
		// A PlaybackStats is used as the holder, so its ReportInfo gets the play details.
		reportPlayInfo(stats);
	}

	public void fillExtendInfo(PlaybackStats stats)
	{
		reportExtendInfo(stats);
	}

	// The stored snapshots of a flow are dropped once the flow has been reported.
	public void reportSnapshotInternal(String flowId)
	{
		removeStoredReports(flowId);
	}

	public void fillDynamicParams(PlaybackState state)
	{
		// Duration is end minus first start, for example 61000 − 1000 = 60000 ms; the order is not
		// checked, so an end before the start gives a negative value.
		state.playDurationMs = state.endTimeMs - state.firstStartTimeMs;
	}

	// Reports the figures of a finished play on top of its common parameters.
	public void reportPlaybackState(PlaybackState state)
	{
		// Listeners get this report even when reporting is disabled, since only reportStatistic
		// checks that flag.
		Map<String, String> params = state.commonParams.toMap();
		params.put(StringDecoder._se_v1("").intern(), String.valueOf(state.playDurationMs));
		params.put(StringDecoder._se_v1("").intern(), String.valueOf(state.bufferingCount));
		params.put(StringDecoder._se_v1("").intern(), String.valueOf(state.rebufferCount));
		String event = StringDecoder._se_v1("").intern();
		logReport(event, params);
		sendReport(event, params);
		reportStatistic(event, params);
	}

	public void reportStatistic(String event, Map<String, String> extendInfo)
	{
		// Only the sender is gated by reportEnabled; config must be set by init before this runs.
		if (!this.config.reportEnabled) {
			return;
		}
		ReportSender.report(event, extendInfo);
	}
}
