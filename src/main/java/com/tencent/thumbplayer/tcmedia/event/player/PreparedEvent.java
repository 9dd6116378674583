package com.tencent.thumbplayer.tcmedia.event.player;

public class PreparedEvent extends PlayerEvent {
    private long duration;
    private int playerType;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }
}
