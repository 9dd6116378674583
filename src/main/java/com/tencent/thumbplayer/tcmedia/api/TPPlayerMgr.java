/*
 * Static holder for the application context: getAppContext returns null until initSdk runs, and
 * initSdk keeps context.getApplicationContext().
 */
package com.tencent.thumbplayer.tcmedia.api;

import android.content.Context;

public class TPPlayerMgr {
    private static Context appContext;

    public static void initSdk(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
