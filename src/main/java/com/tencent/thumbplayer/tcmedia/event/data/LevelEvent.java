package com.tencent.thumbplayer.tcmedia.event.data;

import com.tencent.thumbplayer.tcmedia.event.player.DecodeModeEvent;

// The decode mode event under the statistics handler's name.
public class LevelEvent extends DecodeModeEvent {
    public LevelEvent(int level) {
        super(level);
    }

    public int getLevel() {
        return getDecodeMode();
    }
}
