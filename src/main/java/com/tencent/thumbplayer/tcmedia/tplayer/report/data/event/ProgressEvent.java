/*
 * Record holding one value, the play progress, stored as its decimal string.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data.event;

import com.tencent.thumbplayer.tcmedia.tplayer.report.data.ReportRecord;

public class ProgressEvent extends ReportRecord {
    public void setPlayProgressMs(long value) {
        put(value);
    }
}
