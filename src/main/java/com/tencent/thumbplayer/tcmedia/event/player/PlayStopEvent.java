package com.tencent.thumbplayer.tcmedia.event.player;

// Playback stopped, for the given reason, with the statistics at that time.
public class PlayStopEvent extends PlayFlowEvent {
    private final int reason;

    public PlayStopEvent(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
