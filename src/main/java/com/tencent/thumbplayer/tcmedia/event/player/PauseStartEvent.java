/*
 * Only its class sets it apart from other PlayerEvents.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class PauseStartEvent extends PlayerEvent {
}
