package com.tencent.thumbplayer.tcmedia.event.player;

import com.tencent.thumbplayer.tcmedia.api.TPTrackInfo;

// A track of the given type and key started being played.
public class TrackInfoEvent extends TrackSwitchEvent {
    private final TPTrackInfo trackInfo;

    public TrackInfoEvent(int type, long trackKey, TPTrackInfo trackInfo) {
        super(type, trackKey);
        this.trackInfo = trackInfo;
    }

    public TPTrackInfo getTrackInfo() {
        return trackInfo;
    }
}
