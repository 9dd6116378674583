/*
 * Start-up timings, decode-cost and bitrate figures and frame counts each pass unchanged to put as
 * longs and are stored as decimal strings; the record derives nothing from them.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data.event;

import com.tencent.thumbplayer.tcmedia.tplayer.report.data.ReportRecord;

public class DynamicStatEvent extends ReportRecord {
    public void setAudioDecoderOpenedTimeMs(long value) {
        put(value);
    }

    /**
     * Average, maximum and minimum arrive through separate setters, and nothing checks that min ≤
     * avg ≤ max, so they are stored in whatever relation the caller gives.
     */
    public void setAvgVideoDecodeCostTimeMs(long value) {
        put(value);
    }

    /**
     * The three bitrate figures follow the same rule: each is stored as given.
     */
    public void setAvgVideoStreamBitrate(long value) {
        put(value);
    }

    public void setCoreApiPrepareTimeMs(long value) {
        put(value);
    }

    public void setCoreSchedulingThreadOnPreparedTimeMs(long value) {
        put(value);
    }

    public void setCoreSchedulingThreadPrepareTimeMs(long value) {
        put(value);
    }

    public void setDemuxerOpenFileETimeMs(long value) {
        put(value);
    }

    /**
     * The ETimeMs and STimeMs values are kept as two raw numbers; no span between them is computed
     * here.
     */
    public void setDemuxerOpenFileSTimeMs(long value) {
        put(value);
    }

    public void setDemuxerThreadOnPreparedTimeMs(long value) {
        put(value);
    }

    public void setDemuxerThreadPrepareTimeMs(long value) {
        put(value);
    }

    /**
     * End, start, init and prepare times are likewise separate, e.g. a start of 2000 and an end of
     * 9000 are stored as those two numbers only.
     */
    public void setEndTimeMs(long value) {
        put(value);
    }

    public void setFirstAudioFrameRenderETimeMs(long value) {
        put(value);
    }

    public void setFirstAudioPacketReadETimeMs(long value) {
        put(value);
    }

    public void setFirstVideoFrameRenderETimeMs(long value) {
        put(value);
    }

    public void setFirstVideoPacketReadETimeMs(long value) {
        put(value);
    }

    public void setInitFirstClipPositionETimeMs(long value) {
        put(value);
    }

    public void setInitTimeMs(long value) {
        put(value);
    }

    public void setMaxVideoDecodeCostTimeMs(long value) {
        put(value);
    }

    public void setMaxVideoStreamBitrate(long value) {
        put(value);
    }

    public void setMinVideoDecodeCostTimeMs(long value) {
        put(value);
    }

    public void setMinVideoStreamBitrate(long value) {
        put(value);
    }

    public void setPrepareTimeMs(long value) {
        put(value);
    }

    public void setStartTimeMs(long value) {
        put(value);
    }

    public void setVideoDecodeFrameCount(long value) {
        put(value);
    }

    public void setVideoDecoderOpenedTimeMs(long value) {
        put(value);
    }

    public void setVideoRenderFrameCount(long value) {
        put(value);
    }
}
