// Stand-in for the player SDK's report uploader. There is no report server here: each report is
// written to the log instead of being sent.
package com.tencent.thumbplayer.tcmedia.common.report;

import android.util.Log;

import java.util.Map;

public final class ReportSender {
    public static void report(String event, Map<String, String> params) {
        Log.i("ReportSender", "not sent (no report server): " + event + " " + params);
    }
}
