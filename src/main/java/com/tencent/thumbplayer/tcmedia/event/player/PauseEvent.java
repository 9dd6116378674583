/*
 * A PlayerEvent subclass with an empty body.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class PauseEvent extends PlayerEvent {
}
