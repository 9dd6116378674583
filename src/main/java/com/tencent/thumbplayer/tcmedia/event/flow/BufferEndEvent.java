/*
 * Adds no fields or methods to PlayerEvent; only its class tells it apart.
 */
package com.tencent.thumbplayer.tcmedia.event.flow;

import com.tencent.thumbplayer.tcmedia.event.player.PlayerEvent;

public class BufferEndEvent extends PlayerEvent {
}
