/*
 * Duration and track id are each stored through put as decimal strings, with no check.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data.event;

import com.tencent.thumbplayer.tcmedia.tplayer.report.data.ReportRecord;

public class RebufferEvent extends ReportRecord {
    public void setDurationMs(long value) {
        put(value);
    }

    public void setTrackId(long value) {
        put(value);
    }
}
