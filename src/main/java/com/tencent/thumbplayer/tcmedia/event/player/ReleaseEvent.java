/*
 * No fields; the inherited creation time is all the event carries.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class ReleaseEvent extends PlayerEvent {
}
