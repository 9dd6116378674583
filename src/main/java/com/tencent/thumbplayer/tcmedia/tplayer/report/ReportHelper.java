package com.tencent.thumbplayer.tcmedia.tplayer.report;

import com.tencent.thumbplayer.tcmedia.tplayer.reports.info.ReportInfo;
import com.tencent.thumbplayer.tcmedia.utils.NetworkMonitor;

import java.util.UUID;

// Fills the common part of a play's report info: a new flow id and the player's identity once,
// the network type on each report.
public final class ReportHelper {
    public static void initCommonInfo(ReportInfo info) {
        info.a(UUID.randomUUID().toString());
        info.setPlatform(PlayerConfigKeys.platform);
        info.setAppVersion(PlayerConfigKeys.appVersion);
        info.setGuid(PlayerConfigKeys.guid);
        info.d(android.os.Build.VERSION.RELEASE);
        info.c(android.os.Build.MODEL);
    }

    public static void updateCommonInfo(ReportInfo info) {
        info.d(NetworkMonitor.getNetworkType());
    }

    public static void initReportInfo(ReportInfo info) {
        initCommonInfo(info);
    }

    public static void updateReportInfo(ReportInfo info) {
        updateCommonInfo(info);
    }
}
