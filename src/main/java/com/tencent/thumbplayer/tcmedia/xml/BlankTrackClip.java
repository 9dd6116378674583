package com.tencent.thumbplayer.tcmedia.xml;

// A gap of the given length in a track.
public class BlankTrackClip extends BaseTrackClip {
    public BlankTrackClip(long durationMs) {
        super(0, durationMs);
    }

    @Override
    public String getFilePath() {
        return "";
    }
}
