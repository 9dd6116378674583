/*
 * Immutable pair of stream urls fixed at construction. Neither url is checked, so either may be
 * null and is returned as given.
 */
package com.tencent.thumbplayer.tcmedia.adapter.core;

import com.tencent.thumbplayer.tcmedia.adapter.stream.StreamDataSource;

public class MediaSource implements StreamDataSource {
    private final String primaryUrl;
    private final String secondaryUrl;

    public MediaSource(String primaryUrl, String secondaryUrl) {
        this.primaryUrl = primaryUrl;
        this.secondaryUrl = secondaryUrl;
    }

    @Override
    public String getPrimaryUrl() {
        return primaryUrl;
    }

    @Override
    public String getSecondaryUrl() {
        return secondaryUrl;
    }
}
