/*
 * Collects on-demand playback statistics for one player and sends them through Event4XReporter.
 * reportStart sends a start event, and stopPlay folds the elapsed play time into whole seconds and
 * sends a stop event through reportStop. Callers change the public counters directly and call
 * hooks such as setError, recordFirstFrame, recordSeek and onRenderStart, some of which also send
 * a count through dauReporter. Both events use fillCommonParams, which writes device, app, session
 * and extra-parameter fields into the current reporter. startPlay must run before stopPlay for a
 * stop event to go out, and each sent stop event replaces the session id for the next play.
 */
package com.tencent.liteav.txcvodplayer.report;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.LiveSettingJni;
import com.tencent.liteav.base.datareport.Event4XReporter;
import com.tencent.liteav.base.system.LiteavSystemInfo;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.sdk.common.HouseBuilder;
import com.tencent.liteav.txcplayer.common.PermissionHelper;
import com.tencent.liteav.txcplayer.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报点播播控事件
 */
public final class VodStatsReporter {
    /**
     * Public and written by callers; reportStop sends it and playUrl as-is in the stop event.
     */
    public String serverIp;
    public String playUrl;
    /**
     * Set by setError, or by reportStart from the permission state; stopPlay puts it back to 0
     * after any report, so a start-time value also reaches the stop event.
     */
    private int errorCode;
    /**
     * 1 while in background, 0 otherwise; only logged here.
     */
    private int backgroundState;
    /**
     * Incremented by every recordSeek call and never reset in this class; only logged, unlike
     * seekCount and seekTotal, which are reported.
     */
    private int seekTimes;
    /**
     * Replaced with a new instance by reportStart and reportStop before fillCommonParams runs, so
     * each event starts from an empty reporter; null until the first of those calls.
     */
    private Event4XReporter reporter;
    public int stallCount;
    /**
     * Stays null unless a caller sets it; it is sent in both events and logged.
     */
    public String extraInfo = null;
    /**
     * Reference point for firstFrameDelay, set by startPlay.
     */
    public long startTime = 0L;
    public long sessionStartTime = 0L;
    /**
     * Start of the interval not yet counted; 0 means no play has begun, and accumulatePlayTime
     * then adds nothing.
     */
    public long lastTickTime = 0L;
    public long totalBufferTime = 0L;
    /**
     * True between startPlay and a stopPlay that sends a report; it gates the stop event and the
     * stop that setError triggers.
     */
    private boolean isStarted = false;
    /**
     * Starts true; startPlay(true) clears it, and stopPlay moves lastTickTime to now while it is
     * set so paused time is not counted.
     */
    public boolean isPaused = true;
    /**
     * Set by startPlay(false); while set, stopPlay skips accumulation and the stop event but still
     * clears the state.
     */
    public boolean skipReport = false;
    public boolean isSeeking = false;
    public int stallTimes = 0;
    public int retryCount = 0;
    /**
     * Whole seconds played, filled by stopPlay from accumulatedMs and reset by startPlay.
     */
    private int playDuration = 0;
    public long accumulatedMs = 0L;
    /**
     * -1 means no first frame yet; recordFirstFrame fills it once, and setError sets 0 when the
     * error comes first.
     */
    public int firstFrameDelay = -1;
    /**
     * With loadTotalMs, gives the average load time reportStop sends; both are reset by startPlay.
     */
    public int loadCount = 0;
    public int loadTotalMs = 0;
    public boolean renderStarted = false;
    public boolean isBuffering = false;
    public boolean isMarked = false;
    private int renderCount = 0;
    public int dropFrames = 0;
    public String sdkVersionTag = StringDecoder._se_v1("").intern();
    public String playerType = "";
    public String errorMessage = "";
    public int lastErrorCode = -1;
    /**
     * Non-positive values of this, bufferDelay and resolutionIndex are sent as 0 but logged as -1
     * for bitrate and resolution.
     */
    public int bitrateKbps = 0;
    public int bufferDelay = 0;
    public int resolutionIndex = 0;
    /**
     * Sent as an integer percent, so 1.25 becomes 125.
     */
    private float playbackSpeed = 1.0F;
    /**
     * Filled in the constructor from HouseBuilder; setAppId only writes it while it is empty.
     */
    private String appId = "";
    public int seekCount = 0;
    public int seekTotal = 0;
    private Context context;
    private String appVersion;
    /**
     * Made in the constructor and made again after each sent stop event.
     */
    private String sessionId;
    /**
     * Caller key/value pairs for the JSON field; putExtra adds to it and every stopPlay clears it.
     */
    private Map<String, String> extraParams;
    /**
     * Separate reporter for the single counts sent by the speed, background, seek and render
     * hooks.
     */
    private Event4XReporter dauReporter;

    /**
     * Reads the app version, a new session id and the HouseBuilder app id, logs that id, and
     * builds dauReporter; the event reporter is only made later by reportStart or reportStop.
     */
    public VodStatsReporter(Context context) {
        this.context = context;
        this.appVersion = LiteavSystemInfo.getAppVersion();
        this.sessionId = generateSessionId();
        String str = HouseBuilder.getInstance().getAppId();
        String str2 = String.valueOf(str);
        String str3 = StringDecoder._se_v1("").intern().concat(str2);
        LiteavLog.i(StringDecoder._se_v1("").intern(), str3);
        this.appId = str;
        this.extraParams = new HashMap<>();
        this.dauReporter = new Event4XReporter(49999, 1004, "", true, 1);
        log(StringDecoder._se_v1("").intern());
    }

    /**
     * Returns width and height joined by a separator; any Throwable inside the try gives an empty
     * string.
     */
    private static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder._se_v1("").intern());
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics first, so they are usable when the reflective call below is skipped.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Display display = windowManager.getDefaultDisplay();

        try {
            Class<?> displayClass = Class.forName(StringDecoder._se_v1("").intern());
            // The reflective call runs only when the OS version number is above 8 and overwrites
            // the metrics filled above.
            if (LiteavSystemInfo.getSystemOSVersionInt() > 8) {
                // 通过反射获取真实屏幕尺寸
                displayClass.getMethod(StringDecoder._se_v1("").intern(), DisplayMetrics.class).invoke(display, metrics);
            }

            int heightPixels = metrics.heightPixels;
            return metrics.widthPixels + StringDecoder._se_v1("").intern() + heightPixels;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Needs this.reporter to be set already; both event senders call it right after making a new
     * reporter.
     */
    private void fillCommonParams() {
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String brand = LiteavSystemInfo.getBrand();
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), brand);
        String resolution = getScreenResolution(this.context);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), resolution);
        String model = LiteavSystemInfo.getModel();
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), model);
        int networkType = LiteavSystemInfo.getNetworkType();
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), networkType);
        String deviceUuid = LiteavSystemInfo.getDeviceUuid();
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), deviceUuid);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.appVersion);
        String appName = LiteavSystemInfo.getAppName();
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), appName);
        Event4XReporter eventReporter = this.reporter;
        String osVersion = String.valueOf(LiteavSystemInfo.getSystemOSVersionInt());
        eventReporter.setEventStringValue(StringDecoder._se_v1("").intern(), osVersion);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.extraInfo);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.sessionId);
        String userId = LiveSettingJni.getUserId();
        // With no user id, a fixed prefix plus the device UUID is sent in its place.
        if (TextUtils.isEmpty(userId)) {
            String uuid = String.valueOf(deviceUuid);
            userId = StringDecoder._se_v1("").intern().concat(uuid);
        }

        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), userId);
        String packageName = LiteavSystemInfo.getAppPackageName();
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), packageName);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.appId);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), buildExtraJson());
    }

    /**
     * An empty map gives an empty string, not "{}".
     */
    private String buildExtraJson() {
        if (this.extraParams.isEmpty()) {
            return "";
        }

        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : this.extraParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty or null key or value are dropped, so {a=1, b=""} yields
            // {"a":"1"}.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return json.toString();
    }

    /**
     * Builds a fresh stop event from the current counters; only stopPlay calls it, after
     * playDuration has been updated.
     */
    private void reportStop() {
        this.reporter = new Event4XReporter(40304, 1011, "", true, 1);
        fillCommonParams();
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.playDuration);
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.stallTimes);
        long zero = 0L;
        int count = this.loadCount;
        // Integer average guarded against zero loads: loadTotalMs 1000 over loadCount 3 gives 333,
        // and no loads gives 0.
        long average = count == 0 ? 0L : this.loadTotalMs / count;
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), average);
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.loadCount);
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.stallCount);
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.loadTotalMs);
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.dropFrames);
        int delay = this.bufferDelay;
        long bufferDelayValue = delay > 0 ? delay : 0L;
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), bufferDelayValue);
        int bitrate = this.bitrateKbps;
        long bitrateValue = bitrate > 0 ? bitrate : 0L;
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), bitrateValue);
        int resolution = this.resolutionIndex;
        long resolutionValue = resolution > 0 ? resolution : zero;
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), resolutionValue);
        // Sent unclamped, so -1 goes out when no first frame was recorded and no error came first.
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.firstFrameDelay);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.serverIp);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.playUrl);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.playerType);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.sdkVersionTag);
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.errorCode);
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.errorMessage);
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.lastErrorCode);
        // Truncates toward zero: 1.5 gives 150, 0.333 gives 33.
        long speedPercent = (int) (this.playbackSpeed * 100.0F);
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), speedPercent);
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.seekCount);
        this.reporter.setEventIntValue(StringDecoder._se_v1("").intern(), (long) this.seekTotal);
        this.reporter.sendReport();
        // The log line repeats the event fields, except that it shows -1 for non-positive bitrate
        // and resolution and the unrounded speed percent.
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(this.sessionId)
                .append(StringDecoder._se_v1("").intern()).append(LiteavSystemInfo.getDeviceUuid())
                .append(StringDecoder._se_v1("").intern()).append(this.appVersion)
                .append(StringDecoder._se_v1("").intern()).append(LiteavSystemInfo.getSystemOSVersionInt())
                .append(StringDecoder._se_v1("").intern()).append(this.extraInfo)
                .append(StringDecoder._se_v1("").intern()).append(this.playDuration)
                .append(StringDecoder._se_v1("").intern()).append(this.stallTimes)
                .append(StringDecoder._se_v1("").intern());
        int loads = this.loadCount;
        StringBuilder builder2 = builder.append(loads == 0 ? 0 : this.loadTotalMs / loads)
                .append(StringDecoder._se_v1("").intern()).append(this.loadCount)
                .append(StringDecoder._se_v1("").intern()).append(this.stallCount)
                .append(StringDecoder._se_v1("").intern()).append(this.loadTotalMs)
                .append(StringDecoder._se_v1("").intern()).append(this.dropFrames)
                .append(StringDecoder._se_v1("").intern()).append(this.bufferDelay)
                .append(StringDecoder._se_v1("").intern());
        int bitrateLog = this.bitrateKbps;
        StringBuilder builder3 = builder2.append(bitrateLog <= 0 ? -1 : bitrateLog)
                .append(StringDecoder._se_v1("").intern());
        int resolutionLog = this.resolutionIndex;
        log(builder3.append(resolutionLog > 0 ? resolutionLog : -1)
                .append(StringDecoder._se_v1("").intern()).append(this.firstFrameDelay)
                .append(StringDecoder._se_v1("").intern()).append(this.serverIp)
                .append(StringDecoder._se_v1("").intern()).append(this.playUrl)
                .append(StringDecoder._se_v1("").intern()).append(this.playerType)
                .append(StringDecoder._se_v1("").intern()).append(this.sdkVersionTag)
                .append(StringDecoder._se_v1("").intern()).append(this.errorCode)
                .append(StringDecoder._se_v1("").intern()).append(this.errorMessage)
                .append(StringDecoder._se_v1("").intern()).append(this.playbackSpeed * 100.0F)
                .append(StringDecoder._se_v1("").intern()).append(this.appId)
                .append(StringDecoder._se_v1("").intern()).append(this.lastErrorCode)
                .append(StringDecoder._se_v1("").intern()).append(buildExtraJson())
                .append(StringDecoder._se_v1("").intern()).append(this.seekCount)
                .append(StringDecoder._se_v1("").intern()).append(this.seekTotal).toString());
    }

    // 由当前时间的低 6 字节、开机时长的低 4 字节及其摘要组成会话标识
    private static String generateSessionId() {
        long currentTimeMillis = System.currentTimeMillis();
        long uptimeMillis = SystemClock.uptimeMillis();
        String id = "";
        int i = 5;
        String format;
        // The format string is assigned before the exit check, so it stays set for the second
        // loop.
        while (true) {
            format = StringDecoder._se_v1("").intern();
            if (i < 0) {
                break;
            }
            // Takes bytes 5 down to 0 of the wall-clock time, highest first, one formatted byte at
            // a time.
            id = id + String.format(format, Byte.valueOf((byte) (int) (0xffL & currentTimeMillis >> i * 8)));
            i--;
        }

        for (int j = 3; j >= 0; j--) {
            id = id + String.format(format, Byte.valueOf((byte) (int) (uptimeMillis >> j * 8 & 0xffL)));
        }

        // Appends the UrlUtils digest of the byte text plus the device UUID, so ids also differ
        // between devices.
        return id + UrlUtils.digestHex(id + LiteavSystemInfo.getDeviceUuid());
    }

    /**
     * Sends the start event with the common fields and player type; it does not touch isStarted or
     * the timers, which startPlay sets.
     */
    public final void reportStart() {
        this.reporter = new Event4XReporter(40303, 1011, "", true, 1);
        fillCommonParams();
        this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.playerType);
        HouseBuilder.State state = PermissionHelper.getCurrentState();
        // Any permission state other than NONE is recorded as an error, and its value is sent as a
        // string.
        if (state != HouseBuilder.State.NONE) {
            int code = this.errorCode = state.value;
            this.errorMessage = StringDecoder._se_v1("").intern();
            this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), String.valueOf(code));
            this.reporter.setEventStringValue(StringDecoder._se_v1("").intern(), this.errorMessage);
        }

        this.reporter.sendReport();
        log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.sessionId)
                .append(StringDecoder._se_v1("").intern()).append(this.appId)
                .append(StringDecoder._se_v1("").intern()).append(this.playerType)
                .append(StringDecoder._se_v1("").intern()).append(this.extraInfo)
                .append(StringDecoder._se_v1("").intern()).append(this.errorCode)
                .append(StringDecoder._se_v1("").intern()).append(this.errorMessage).toString());
    }

    /**
     * Stores the speed for the next stop event and sends a count on every call, even when the
     * value is unchanged.
     */
    public final void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed;
        this.dauReporter.reportDau(1552, 0, "");
        log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.playbackSpeed).toString());
    }

    public final void setError(int code, String message) {
        log(new StringBuilder(StringDecoder._se_v1("").intern()).append(code)
                .append(StringDecoder._se_v1("").intern()).append(message).toString());
        // Before the first frame, the plain message is kept and firstFrameDelay becomes 0, so a
        // later recordFirstFrame leaves it alone.
        if (this.firstFrameDelay == -1) {
            this.errorCode = code;
            this.errorMessage = message == null ? "" : message;
            this.firstFrameDelay = 0;
        } else {
            this.errorCode = code;
            // After the first frame, the stored message also carries the code, joined by fixed
            // text.
            this.errorMessage = new StringBuilder(StringDecoder._se_v1("").intern()).append(code)
                    .append(StringDecoder._se_v1("").intern()).append(message == null ? "" : message).toString();
        }

        // A started play is stopped at once, so the error goes out in a stop event and the state
        // is cleared.
        if (this.isStarted) {
            stopPlay();
        }
    }

    /**
     * A non-empty app id read in the constructor is never replaced.
     */
    public final void setAppId(String appId) {
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = appId;
        }
    }

    public final void putExtra(String key, String value) {
        log(new StringBuilder(StringDecoder._se_v1("").intern()).append(key)
                .append(StringDecoder._se_v1("").intern()).append(value)
                .append(StringDecoder._se_v1("").intern()).toString());
        // A repeated key overwrites the earlier value; entries last until the next stopPlay.
        this.extraParams.put(key, value);
    }

    /**
     * Resets timers and load and stall counters; stallTimes, dropFrames, bitrateKbps, seekCount
     * and seekTotal keep their values.
     */
    public final void startPlay(boolean autoPlay) {
        this.isStarted = true;
        this.startTime = this.lastTickTime = System.currentTimeMillis();
        this.sessionStartTime = System.currentTimeMillis();
        this.playDuration = 0;
        this.accumulatedMs = 0L;
        this.retryCount = 0;
        this.totalBufferTime = 0L;
        this.loadCount = 0;
        this.loadTotalMs = 0;
        this.stallCount = 0;
        // Without autoPlay the play is marked skipReport, so an immediate stopPlay sends nothing.
        if (autoPlay) {
            this.isPaused = false;
        } else {
            this.skipReport = true;
        }

        log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.lastTickTime)
                .append(StringDecoder._se_v1("").intern()).append(this.isPaused)
                .append(StringDecoder._se_v1("").intern()).append(this.skipReport).toString());
    }

    /**
     * Adds the time since lastTickTime to accumulatedMs and moves the tick forward, so repeated
     * calls never count an interval twice.
     */
    public final void accumulatePlayTime() {
        if (0L == this.lastTickTime) {
            log(StringDecoder._se_v1("").intern());
            return;
        }

        log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.accumulatedMs)
                .append(StringDecoder._se_v1("").intern()).append(this.lastTickTime).toString());
        // Example: lastTickTime 10000 and now 12500 add 2500 ms; the difference is cut to int
        // before it is added.
        this.accumulatedMs += (long) (int) (System.currentTimeMillis() - this.lastTickTime);
        this.lastTickTime = System.currentTimeMillis();
    }

    /**
     * Prefixes each message with this instance's hash code, which tells concurrent reporters apart
     * in the log.
     */
    public final void log(String message) {
        String text = new StringBuilder(StringDecoder._se_v1("").intern()).append(hashCode())
                .append(StringDecoder._se_v1("").intern()).append(message).toString();
        LiteavLog.i(StringDecoder._se_v1("").intern(), text);
    }

    /**
     * Only entering the background sends a count; leaving it just resets the state.
     */
    public final void setBackground(boolean background) {
        if (background) {
            this.backgroundState = 1;
            this.dauReporter.reportDau(1553, 0, "");
        } else {
            this.backgroundState = 0;
        }

        log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.backgroundState).toString());
    }

    public final void stopPlay() {
        log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.accumulatedMs)
                .append(StringDecoder._se_v1("").intern()).append(this.isPaused)
                .append(StringDecoder._se_v1("").intern()).append(this.isStarted)
                .append(StringDecoder._se_v1("").intern()).append(this.skipReport).toString());
        // While paused, the tick moves to now, so the accumulation below adds about nothing for
        // the paused time.
        if (this.isPaused) {
            this.lastTickTime = System.currentTimeMillis();
        }

        // The report runs only for a started play that was not marked skipReport; otherwise
        // isStarted stays as it was.
        if (this.isStarted && !this.skipReport) {
            accumulatePlayTime();
            // Milliseconds become whole seconds and the rest is dropped: 2500 ms adds 2 seconds,
            // and accumulatedMs is then cleared.
            this.playDuration = (int) (this.playDuration + this.accumulatedMs / 1000L);
            log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.playDuration)
                    .append(StringDecoder._se_v1("").intern()).toString());
            this.accumulatedMs = 0L;
            reportStop();
            // A fresh session id keeps the next play's events apart from this one.
            this.sessionId = generateSessionId();
            this.isStarted = false;
        }

        // These resets run whether or not a report was sent, leaving the reporter ready for the
        // next startPlay.
        this.errorCode = 0;
        this.errorMessage = "";
        this.renderStarted = false;
        this.isBuffering = false;
        this.isPaused = false;
        this.skipReport = false;
        this.isSeeking = false;
        this.firstFrameDelay = -1;
        this.extraParams.clear();
    }

    /**
     * Every call counts a seek; only a call with completed false marks seeking, which
     * onSeekComplete or stopPlay clears.
     */
    public final void recordSeek(boolean completed) {
        if (!completed) {
            this.isSeeking = true;
        }

        this.seekTimes++;
        this.dauReporter.reportDau(1554, 0, "");
        log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.seekTimes).toString());
    }

    public final void recordFirstFrame() {
        // Only the first call counts, measured from startTime, which startPlay sets.
        if (this.firstFrameDelay == -1) {
            this.firstFrameDelay = (int) (System.currentTimeMillis() - this.startTime);
        }
    }

    public final void onSeekComplete() {
        log(StringDecoder._se_v1("").intern());
        this.isSeeking = false;
    }

    /**
     * renderCount is never reset here, so it keeps growing across plays; each call also sends a
     * count.
     */
    public final void onRenderStart() {
        this.renderStarted = true;
        this.renderCount++;
        this.dauReporter.reportDau(1551, 0, "");
        log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.renderCount).toString());
    }
}
