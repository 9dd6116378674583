/*
 * Times player stages against a start mark and turns them, with the seeking, buffering and enabled
 * flags, into a cached text report. onSeek, reset and restartTimer set the start mark. The record
 * methods store the current time minus that mark in a map. toReportString builds the report once
 * and reuses it until reset clears it.
 */
package com.tencent.thumbplayer.tcmedia.common.stats;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class StatsCollector {
    /**
     * Zero until onSeek, reset or restartTimer runs, so a record made before any of them stores
     * the full epoch time in milliseconds.
     */
    private long startTimeMs;
    private boolean seeking;
    private boolean hasBuffered;
    private boolean enabled;
    private boolean buffering;
    /**
     * Stage durations in milliseconds; a repeated key overwrites the earlier value.
     */
    private final Map<String, Long> stageTimes = new HashMap<>();
    private String cachedReport = "";

    public StatsCollector(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * hasBuffered becomes true even when buffering is false, and nothing clears it, so after the
     * first call the buffering part always appears in the report.
     */
    private final void setBuffering(boolean buffering) {
        this.buffering = buffering;
        hasBuffered = true;
    }

    private final void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public final void onSeek(boolean seeking) {
        setSeeking(seeking);
        startTimeMs = System.currentTimeMillis();
    }

    public final void recordStage() {
        stageTimes.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis() - startTimeMs);
    }

    public final void recordBufferingStage(boolean buffering) {
        setBuffering(buffering);
        stageTimes.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis() - startTimeMs);
    }

    /**
     * The only place the cached report is cleared; hasBuffered, seeking and buffering keep their
     * values.
     */
    public final void reset() {
        cachedReport = "";
        stageTimes.clear();
        startTimeMs = System.currentTimeMillis();
    }

    public final void recordElapsed() {
        stageTimes.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis() - startTimeMs);
    }

    public final void restartTimer() {
        startTimeMs = System.currentTimeMillis();
    }

    public final String toReportString() {
        // A non-empty cache is returned as is, so records made after the first build show up only
        // after reset.
        if (TextUtils.isEmpty(cachedReport)) {
            // 构建日志消息字符串, 遍历数据
            StringBuilder reportStr = new StringBuilder(StringDecoder._se_v1("").intern());
            reportStr.append(StringDecoder._se_v1("").intern());
            reportStr.append(enabled + StringDecoder._se_v1("").intern());
            long totalTime = 0;
            if (hasBuffered) {
                reportStr.append(StringDecoder._se_v1("").intern());
                reportStr.append(buffering + StringDecoder._se_v1("").intern());
            }
            reportStr.append(StringDecoder._se_v1("").intern());
            reportStr.append(seeking + StringDecoder._se_v1("").intern());
            // HashMap order is unspecified, so the order of stages in the report can vary;
            // totalTime sums all the values, so durations of 120 and 80 give 200.
            for (Map.Entry<String, Long> entry : stageTimes.entrySet()) {
                if (entry != null) {
                    totalTime += entry.getValue();
                }
                reportStr.append(new StringBuilder(StringDecoder._se_v1("").intern()).append(entry.getKey())
                        .append(StringDecoder._se_v1("").intern()).toString());
                reportStr.append(entry.getValue() + StringDecoder._se_v1("").intern());
            }
            reportStr.append(StringDecoder._se_v1("").intern()).append(totalTime).append(StringDecoder._se_v1("").intern());
            cachedReport = reportStr.toString();
        }

        return cachedReport;
    }
}
