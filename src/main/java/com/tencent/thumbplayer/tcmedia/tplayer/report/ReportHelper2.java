package com.tencent.thumbplayer.tcmedia.tplayer.report;

import android.content.Context;

// Holds the application's context for the reporters.
public class ReportHelper2 {
    private final Context context;

    public ReportHelper2(Context context) {
        this.context = context.getApplicationContext();
    }
}
