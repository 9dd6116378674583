/*
 * Subclass of PlayerEvent that declares no members.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class BufferEvent extends PlayerEvent {
}
