package com.tencent.thumbplayer.tcmedia.event.player;

// The decode mode chosen for the media (code 100).
public class DecodeModeEvent extends PlayerEvent {
    private final int decodeMode;

    public DecodeModeEvent(int decodeMode) {
        this.decodeMode = decodeMode;
    }

    public int getDecodeMode() {
        return decodeMode;
    }
}
