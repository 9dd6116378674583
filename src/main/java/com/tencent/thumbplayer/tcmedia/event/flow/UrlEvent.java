package com.tencent.thumbplayer.tcmedia.event.flow;

// The media info event under the play-flow reporter's names.
public class UrlEvent extends com.tencent.thumbplayer.tcmedia.event.data.UrlEvent {
    public UrlEvent(String token, String urlId) {
        super(token, urlId);
    }

    public String getToken() {
        return getUrl();
    }

    public String getUrlId() {
        return getVid();
    }
}
