/*
 * Setters pass each long straight to put, which stores its decimal string; the values reach the
 * output only when toMap merges them over the base map.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data.event;

import com.tencent.thumbplayer.tcmedia.tplayer.report.data.ReportRecord;

public class BasePlayInfoEvent extends ReportRecord {
    public void setAudioDecoderType(long value) {
        put(value);
    }

    public void setAudioRenderType(long value) {
        put(value);
    }

    /**
     * Counts and durations are stored as given, with no check, so a negative or zero value reaches
     * the report unchanged.
     */
    public void setBufferingCount(long value) {
        put(value);
    }

    public void setBufferingDurationMs(long value) {
        put(value);
    }

    public void setDemuxerType(long value) {
        put(value);
    }

    public void setLongBufferingCount(long value) {
        put(value);
    }

    public void setPlayDurationMs(long value) {
        put(value);
    }

    public void setReason(long value) {
        put(value);
    }

    public void setRebufferCount(long value) {
        put(value);
    }

    public void setRebufferDurationMs(long value) {
        put(value);
    }

    public void setVideoDecoderType(long value) {
        put(value);
    }

    public void setVideoRenderType(long value) {
        put(value);
    }
}
