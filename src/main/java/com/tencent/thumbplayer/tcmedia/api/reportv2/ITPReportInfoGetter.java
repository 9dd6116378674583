package com.tencent.thumbplayer.tcmedia.api.reportv2;

import java.util.Map;

// The app's own values for the reports: once at the start of a play, and for each period report.
public interface ITPReportInfoGetter {
    Map<String, String> getInitExtendReportInfo();

    Map<String, String> getPeriodExtendReportInfo();
}
