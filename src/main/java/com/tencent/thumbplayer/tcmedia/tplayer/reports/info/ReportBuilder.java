package com.tencent.thumbplayer.tcmedia.tplayer.reports.info;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

// Builds the properties of a live-statistics record: the report info plus the time it was made,
// in seconds and its milliseconds part.
public class ReportBuilder {
    private int crDateTime;
    private int crDateTimeMsec;
    private ReportInfo reportInfo;

    public void setCrDateTime(int crDateTime) {
        this.crDateTime = crDateTime;
    }

    public void setCrDateTimeMsec(int crDateTimeMsec) {
        this.crDateTimeMsec = crDateTimeMsec;
    }

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public Map<String, String> getProperties() {
        Map<String, String> properties = reportInfo == null ? new HashMap<>() : reportInfo.toMap();
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(crDateTime));
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(crDateTimeMsec));
        return properties;
    }
}
