/*
 * Track type, timestamp and track info are all set after construction; the timestamp field is
 * separate from the creation time the base event records.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

import com.tencent.thumbplayer.tcmedia.api.TPTrackInfo;

public class TrackSelectedEvent extends PlayerEvent {
    private int trackType;
    private long timestamp;
    private TPTrackInfo track;

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrack(TPTrackInfo track) {
        this.track = track;
    }
}
