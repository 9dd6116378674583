package com.tencent.thumbplayer.tcmedia.adapter.stream;

// A source given as two stream urls: one for the system player, one for the own core.
public interface StreamDataSource {
    String getPrimaryUrl();

    String getSecondaryUrl();
}
