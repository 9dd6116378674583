package com.tencent.thumbplayer.tcmedia.event.player;

// A track of the given type and key stopped being played.
public class TrackSwitchEvent extends PlayerEvent {
    private final int type;
    private final long trackKey;

    public TrackSwitchEvent(int type, long trackKey) {
        this.type = type;
        this.trackKey = trackKey;
    }

    public int getType() {
        return type;
    }

    public long getTrackKey() {
        return trackKey;
    }
}
