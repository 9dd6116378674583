/*
 * An event type that adds no data to PlayerEvent.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class InfoEvent extends PlayerEvent {
}
