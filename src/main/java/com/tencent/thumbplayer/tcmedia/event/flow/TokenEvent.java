package com.tencent.thumbplayer.tcmedia.event.flow;

// The url change event under the play-flow reporter's name.
public class TokenEvent extends com.tencent.thumbplayer.tcmedia.event.data.TokenEvent {
    public TokenEvent(String url) {
        super(url);
    }
}
