package com.tencent.thumbplayer.tcmedia.event.flow;

// The decode mode event under the play-flow reporter's name.
public class LevelEvent extends com.tencent.thumbplayer.tcmedia.event.data.LevelEvent {
    public LevelEvent(int level) {
        super(level);
    }
}
