/*
 * Empty PlayerEvent subclass.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class BufferingStartEvent extends PlayerEvent {
}
