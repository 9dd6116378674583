package com.tencent.thumbplayer.tcmedia.event.player;

public class ProgressEvent extends PlayerEvent {
    private long position;
    private int index;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
