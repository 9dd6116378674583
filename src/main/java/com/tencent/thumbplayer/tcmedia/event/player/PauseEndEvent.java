/*
 * Declares no members of its own.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class PauseEndEvent extends PlayerEvent {
}
