/*
 * The track id is final, fixed by the constructor and never changed afterwards.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class TrackChangedEvent extends PlayerEvent {
    private final int trackId;

    public TrackChangedEvent(int trackId) {
        this.trackId = trackId;
    }

    public int getTrackId() {
        return trackId;
    }
}
