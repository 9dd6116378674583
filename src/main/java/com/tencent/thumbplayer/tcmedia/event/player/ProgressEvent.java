/*
 * Position and index are both zero until their setters run after construction.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class ProgressEvent extends PlayerEvent {
    private long position;
    private int index;

    public void setPosition(long position) {
        this.position = position;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
