/*
 * Statistics record whose setters each pass a long to put unchanged, so every figure is stored as
 * its decimal string and nothing is summed or averaged here.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data.params;

import com.tencent.thumbplayer.tcmedia.tplayer.report.data.ReportRecord;

public class StatisticsReport extends ReportRecord {
    public void setAudioBufferedDurationMs(long value) {
        put(value);
    }

    /**
     * Average, maximum and minimum decode cost arrive separately and nothing checks their order,
     * e.g. min 40 with max 30 is stored as given.
     */
    public void setAvgVideoDecodeCostTimeMs(long value) {
        put(value);
    }

    public void setAvgVideoGopSize(long value) {
        put(value);
    }

    public void setAvgVideoStreamBitrate(long value) {
        put(value);
    }

    /**
     * Buffer count and time are separate, so an average buffer time, e.g. 900 ms over 3 buffers
     * giving 300, is left to the reader.
     */
    public void setBufferCount(long value) {
        put(value);
    }

    public void setBufferTimeMs(long value) {
        put(value);
    }

    public void setMaxVideoDecodeCostTimeMs(long value) {
        put(value);
    }

    public void setMaxVideoGopSize(long value) {
        put(value);
    }

    public void setMaxVideoStreamBitrate(long value) {
        put(value);
    }

    public void setMinVideoDecodeCostTimeMs(long value) {
        put(value);
    }

    public void setMinVideoGopSize(long value) {
        put(value);
    }

    public void setMinVideoStreamBitrate(long value) {
        put(value);
    }

    public void setPlayDurationMs(long value) {
        put(value);
    }

    public void setVideoBufferedDurationMs(long value) {
        put(value);
    }

    public void setVideoDecodeFrameCount(long value) {
        put(value);
    }

    public void setVideoRenderFrameCount(long value) {
        put(value);
    }
}
