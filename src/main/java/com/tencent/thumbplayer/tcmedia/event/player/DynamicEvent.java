package com.tencent.thumbplayer.tcmedia.event.player;

// Running statistics asked for while playing.
public class DynamicEvent extends PlayFlowEvent {
}
