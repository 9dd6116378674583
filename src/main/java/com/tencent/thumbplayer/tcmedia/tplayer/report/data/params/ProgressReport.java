/*
 * Single-value record holding a duration, stored as its decimal string.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data.params;

import com.tencent.thumbplayer.tcmedia.tplayer.report.data.ReportRecord;

public class ProgressReport extends ReportRecord {
    public void setDurationMs(long value) {
        put(value);
    }
}
