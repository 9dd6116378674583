/*
 * Decoder, renderer and demuxer types, elapsed time and quit type are longs stored through put as
 * decimal strings, with no validation or mapping of the numbers.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data.params;

import com.tencent.thumbplayer.tcmedia.tplayer.report.data.ReportRecord;

public class CodecReport extends ReportRecord {
    public void setAudioDecoderType(long value) {
        put(value);
    }

    public void setAudioRenderType(long value) {
        put(value);
    }

    public void setDemuxerType(long value) {
        put(value);
    }

    /**
     * Elapsed time is taken as already computed; nothing here measures it.
     */
    public void setElapsedMs(long value) {
        put(value);
    }

    public void setQuitType(long value) {
        put(value);
    }

    public void setVideoDecoderType(long value) {
        put(value);
    }

    public void setVideoRenderType(long value) {
        put(value);
    }
}
