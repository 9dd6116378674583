package com.tencent.thumbplayer.tcmedia.tplayer.report;

import android.content.Context;

// Gives the reporters the application's context.
public class ReportHelper2 {
    private final Context context;

    public ReportHelper2(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
