/*
 * One clip on a track. It is also an asset and gives its file path, HTTP headers, id, original
 * duration, and start and end times in milliseconds. Its start position is the only value in the
 * interface that can be set, through setStartPositionMs, and getStartPositionMs reads it back.
 */
package com.tencent.thumbplayer.tcmedia.api.composition;

import java.util.Map;

public interface ITPMediaTrackClip extends ITPMediaAsset {
    void setStartPositionMs(long startPositionMs);

    long getStartPositionMs();

    long getOriginalDurationMs();

    String getFilePath();

    Map<String, String> getHttpHeader();

    int getClipId();

    long getStartTimeMs();

    long getEndTimeMs();
}
