/*
 * Public mutable fields with no logic, so the reporter that owns an instance does every update and
 * reset. Only the common params object and the track map are final, living as long as the record.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report;

import com.tencent.thumbplayer.tcmedia.api.TPTrackInfo;
import com.tencent.thumbplayer.tcmedia.tplayer.reports.info.ReportInfo;

import java.util.HashMap;
import java.util.Map;

// Quality figures of one play, as the play-event reporter keeps them.
public class PlaybackState {
    public static class TrackInfo {
        public int type;
        public TPTrackInfo trackInfo;
        public long startTimeMs;
    }

    public final ReportInfo commonParams = new ReportInfo();
    /**
     * HashMap keyed by a long: one entry per key, a repeated key replaces the earlier track, and
     * access is not synchronized.
     */
    public final Map<Long, TrackInfo> trackInfos = new HashMap<>();
    public long firstStartTimeMs;
    public long startTimeMs;
    public long endTimeMs;
    public long playDurationMs;
    public long stallStartTimeMs;
    public long stallDurationMs;
    public long bufferingStartTimeMs;
    public long bufferingDurationMs;
    public int bufferingCount;
    public int longBufferingCount;
    public long pauseStartTimeMs;
    public int rebufferCount;
    public long rebufferDurationMs;
    public int currentTrackId;
    public int decodeMode;
    public String url;
    public String vid;
    public String currentUrl;
}
