/*
 * Duration and player type start at zero and are filled by their setters after construction.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class PreparedEvent extends PlayerEvent {
    private long duration;
    private int playerType;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }
}
