package com.tencent.thumbplayer.tcmedia.event.data;

import com.tencent.thumbplayer.tcmedia.event.player.PlayerEvent;

// Asks for a live-statistics report; carries the time it was made in seconds and milliseconds.
public class LiveEvent extends PlayerEvent {
    public int getCrDateTime() {
        return (int) (getEventTime() / 1000);
    }

    public int getCrDateTimeMsec() {
        return (int) (getEventTime() % 1000);
    }
}
