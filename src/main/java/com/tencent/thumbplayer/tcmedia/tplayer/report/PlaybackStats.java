package com.tencent.thumbplayer.tcmedia.tplayer.report;

// Counters and times of one play, as the play-flow reporter keeps them.
public class PlaybackStats extends ExtendInfoHolder {
    public long startTimeMs;
    public long lastTickMs;
    public long positionMs;
    public long elapsedMs;
    public long playDurationMs;
    public long bufferStartMs;
    public long bufferTimeMs;
    public int bufferCount;
    public String url;
    public String redirectUrl;
}
