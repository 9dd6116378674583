package com.tencent.thumbplayer.tcmedia.event.flow;

import com.tencent.thumbplayer.tcmedia.event.player.PlayFlowEvent;

// Playback paused or quit (quit type 0: paused), with the statistics at that time.
public class PauseEvent extends PlayFlowEvent {
    private final int quitType;

    public PauseEvent(int quitType) {
        this.quitType = quitType;
    }

    public int getQuitType() {
        return quitType;
    }
}
