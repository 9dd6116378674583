/*
 * Speed stays 0.0 until setSpeed runs after construction.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class SpeedChangedEvent extends PlayerEvent {
    private float speed;

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
