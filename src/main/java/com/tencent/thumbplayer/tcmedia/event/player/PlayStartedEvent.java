/*
 * No fields; only the creation time inherited from the base event.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class PlayStartedEvent extends PlayerEvent {
}
