package com.tencent.thumbplayer.tcmedia.tplayer.report;

import com.tencent.thumbplayer.tcmedia.tplayer.reports.info.ReportInfo;

// The report info of one play with the network details that go into it; info, reportInfo and
// extendInfo are one object under the names the reporters use.
public class ExtendInfoHolder {
    public final ReportInfo info = new ReportInfo();
    public final ReportInfo reportInfo = info;
    public final ReportInfo extendInfo = info;
    public String resolution;
    public String dataTransportProtocolVersion;
    public String cdnUip;
    public String cdnIp;
    public String token;
    public String mediaUrl;
    public String adaptiveId;
    public int level;
}
