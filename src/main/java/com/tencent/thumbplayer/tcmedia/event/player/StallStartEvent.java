/*
 * No data beyond the creation time stamped by the base event.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class StallStartEvent extends PlayerEvent {
}
