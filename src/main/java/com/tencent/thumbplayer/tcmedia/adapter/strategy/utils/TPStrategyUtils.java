/*
 * Reports a TV device when TPPlayerMgr holds a context whose package manager has the leanback
 * feature; before initSdk runs it returns false.
 */
package com.tencent.thumbplayer.tcmedia.adapter.strategy.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.thumbplayer.tcmedia.api.TPPlayerMgr;

public final class TPStrategyUtils {
    public static boolean isTVPlatform() {
        Context context = TPPlayerMgr.getAppContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }
}
