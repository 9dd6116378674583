package com.tencent.thumbplayer.tcmedia.event.data;

import com.tencent.thumbplayer.tcmedia.event.player.UrlChangedEvent;

// The url change event under the statistics handler's name.
public class TokenEvent extends UrlChangedEvent {
    public TokenEvent(String token) {
        super(token);
    }

    public String getToken() {
        return getUrl();
    }
}
