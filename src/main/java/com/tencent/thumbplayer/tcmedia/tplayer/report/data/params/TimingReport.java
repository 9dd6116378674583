/*
 * Timing record: the start-up timings and position pass to put as longs, and the play and session
 * ids as strings. Each is stored unchanged, with no arithmetic between the timings.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data.params;

import com.tencent.thumbplayer.tcmedia.tplayer.report.data.ReportRecord;

public class TimingReport extends ReportRecord {
    public void setAudioDecoderOpenedTimeMs(long value) {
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

    /**
     * The ETimeMs and STimeMs values stay two raw numbers; any span between them is for the reader
     * to compute.
     */
    public void setDemuxerOpenFileETimeMs(long value) {
        put(value);
    }

    public void setDemuxerOpenFileSTimeMs(long value) {
        put(value);
    }

    public void setDemuxerThreadOnPreparedTimeMs(long value) {
        put(value);
    }

    public void setDemuxerThreadPrepareTimeMs(long value) {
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

    /**
     * A null id is stored as the text null, since put goes through String.valueOf.
     */
    public void setPlayId(String value) {
        put(value);
    }

    /**
     * Position is taken as given, with no check against any duration.
     */
    public void setPositionMs(long value) {
        put(value);
    }

    public void setSessionId(String value) {
        put(value);
    }

    public void setStartTimeMs(long value) {
        put(value);
    }

    public void setVideoDecoderOpenedTimeMs(long value) {
        put(value);
    }
}
