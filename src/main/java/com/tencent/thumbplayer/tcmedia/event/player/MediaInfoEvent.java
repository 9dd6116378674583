package com.tencent.thumbplayer.tcmedia.event.player;

// The url and video id being played (code 101).
public class MediaInfoEvent extends PlayerEvent {
    private final String url;
    private final String vid;

    public MediaInfoEvent(String url, String vid) {
        this.url = url;
        this.vid = vid;
    }

    public String getUrl() {
        return url;
    }

    public String getVid() {
        return vid;
    }
}
