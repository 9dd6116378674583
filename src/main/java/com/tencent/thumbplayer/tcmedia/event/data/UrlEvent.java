package com.tencent.thumbplayer.tcmedia.event.data;

import com.tencent.thumbplayer.tcmedia.event.player.MediaInfoEvent;

// The media info event under the statistics handler's names.
public class UrlEvent extends MediaInfoEvent {
    public UrlEvent(String mediaUrl, String adaptiveId) {
        super(mediaUrl, adaptiveId);
    }

    public String getMediaUrl() {
        return getUrl();
    }

    public String getAdaptiveId() {
        return getVid();
    }
}
