/*
 * The internal, track type and type values are plain longs stored as given; the duration must
 * already be computed by the caller.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data.event;

import com.tencent.thumbplayer.tcmedia.tplayer.report.data.ReportRecord;

public class TrackStatEvent extends ReportRecord {
    public void setDurationMs(long value) {
        put(value);
    }

    public void setInternal(long value) {
        put(value);
    }

    public void setTrackType(long value) {
        put(value);
    }

    public void setType(long value) {
        put(value);
    }
}
