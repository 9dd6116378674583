/*
 * Holds nothing beyond PlayerEvent's own state.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class PlayCompletedEvent extends PlayerEvent {
}
