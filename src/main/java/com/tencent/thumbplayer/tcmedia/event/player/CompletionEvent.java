/*
 * No fields or methods beyond PlayerEvent's.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class CompletionEvent extends PlayerEvent {
}
