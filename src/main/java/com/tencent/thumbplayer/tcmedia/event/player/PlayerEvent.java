package com.tencent.thumbplayer.tcmedia.event.player;

// Something that happened to a player, stamped with the time it was made.
public class PlayerEvent {
    private final long eventTime = System.currentTimeMillis();

    public long getEventTime() {
        return eventTime;
    }

    public long getTimeMs() {
        return eventTime;
    }
}
