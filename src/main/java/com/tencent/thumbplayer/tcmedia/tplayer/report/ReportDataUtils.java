/*
 * Instance wrappers over ReportHelper: one-time setup, then a version and network refresh.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report;

import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.TPDownloadProxyHelper;
import com.tencent.thumbplayer.tcmedia.tplayer.reports.info.ReportInfo;

// Fills the common parameters of the play-event reports.
public class ReportDataUtils {
    /**
     * Each call passes a fresh random UUID to the info, so a second call passes a different UUID.
     */
    public void initCommonParams(ReportInfo info) {
        ReportHelper.initCommonInfo(info);
    }

    public void insertVersionCode(ReportInfo info) {
        info.setPlayerVersion(TPDownloadProxyHelper.getNativeLibVersion());
        ReportHelper.updateCommonInfo(info);
    }
}
