/*
 * An empty subclass: its type and inherited creation time are all it carries.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

public class StartEvent extends PlayerEvent {
}
