package com.tencent.thumbplayer.tcmedia.event.player;

// The url the player moved to (code 102).
public class UrlChangedEvent extends PlayerEvent {
    private final String url;

    public UrlChangedEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
