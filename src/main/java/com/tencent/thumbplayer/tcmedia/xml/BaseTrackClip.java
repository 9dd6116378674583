/*
 * Common state of a track clip: a process-wide unique id, the source range in milliseconds, and a
 * timeline start position that can be set later. The original duration is end minus start, e.g.
 * 2000 to 5000 gives 3000. Every clip answers null for HTTP headers and extra parameters.
 */
package com.tencent.thumbplayer.tcmedia.xml;

import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAssetExtraParam;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrackClip;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

// A clip of a track: its id, its part of the source and its place on the timeline.
abstract class BaseTrackClip implements ITPMediaTrackClip {
    /**
     * Ids start at 1 and rise by one for each clip made, across all subclasses and threads.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int clipId = NEXT_ID.getAndIncrement();
    private final long startTimeMs;
    private final long endTimeMs;
    /**
     * The constructor does not set it, so it is 0 until setStartPositionMs is called.
     */
    private long startPositionMs;

    BaseTrackClip(long startTimeMs, long endTimeMs) {
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }

    @Override
    public int getClipId() {
        return clipId;
    }

    @Override
    public long getStartTimeMs() {
        return startTimeMs;
    }

    @Override
    public long getEndTimeMs() {
        return endTimeMs;
    }

    @Override
    public long getOriginalDurationMs() {
        // Nothing checks the order of the range, so an end before the start gives a negative
        // duration.
        return endTimeMs - startTimeMs;
    }

    @Override
    public void setStartPositionMs(long startPositionMs) {
        this.startPositionMs = startPositionMs;
    }

    @Override
    public long getStartPositionMs() {
        return startPositionMs;
    }

    @Override
    public Map<String, String> getHttpHeader() {
        return null;
    }

    @Override
    public ITPMediaAssetExtraParam getExtraParam() {
        return null;
    }
}
