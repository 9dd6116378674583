/*
 * Carries nothing but its type and the base event's creation time.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class StopEvent extends PlayerEvent {
}
