/*
 * Adds nothing to PlayerEvent; receivers can only check its type.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class BufferingEndEvent extends PlayerEvent {
}
