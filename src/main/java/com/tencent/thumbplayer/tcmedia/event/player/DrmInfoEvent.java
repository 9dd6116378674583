/*
 * An event that carries DRM information, set after the event is built.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

import com.tencent.thumbplayer.tcmedia.api.TPDrmInfo;

public class DrmInfoEvent extends PlayerEvent {
    /**
     * Null until setDrmInfo is called, so readers must allow for a missing value.
     */
    private TPDrmInfo drmInfo;

    public TPDrmInfo getDrmInfo() {
        return drmInfo;
    }

    public void setDrmInfo(TPDrmInfo drmInfo) {
        this.drmInfo = drmInfo;
    }
}
