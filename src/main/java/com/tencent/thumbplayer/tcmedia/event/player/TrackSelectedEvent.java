package com.tencent.thumbplayer.tcmedia.event.player;

import com.tencent.thumbplayer.tcmedia.api.TPTrackInfo;

public class TrackSelectedEvent extends PlayerEvent {
    private int trackType;
    private long timestamp;
    private TPTrackInfo track;

    public int getTrackType() {
        return trackType;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public TPTrackInfo getTrack() {
        return track;
    }

    public void setTrack(TPTrackInfo track) {
        this.track = track;
    }
}
