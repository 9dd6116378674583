/*
 * Offers two independent checks. readSettingsId reads the same two Settings.Global keys used as a
 * cache elsewhere and returns them only when both are non-empty. isServicePresent reports whether
 * a fixed package is installed and declares a service matching a fixed action. Neither method
 * binds or calls anything.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

/**
 * 从 Settings 读取设备 ID
 */
public final class SettingsIdReader2 {

    /**
     * Holds the cached ID and its flag parsed from the stored string; fields are set once in the
     * constructor.
     */
    public static final class SettingsIdResult {
        final String identifier;

        private final boolean limitAdTracking;

        public SettingsIdResult(String identifier, boolean limitAdTracking) {
            this.identifier = identifier;
            this.limitAdTracking = limitAdTracking;
        }
    }

    /**
     * 从 Settings 中读取已缓存的 ID
     * @param ctx 上下文
     * @return Settings 缓存结果，无则返回 null
     */
    public static SettingsIdResult readSettingsId(Context ctx ) {
        try {
            String localCacheId = Settings.Global.getString(ctx.getContentResolver(), StringDecoder._se_v1("").intern());
            String localCacheLAT = Settings.Global.getString(ctx.getContentResolver(), StringDecoder._se_v1("").intern());
            // The flag becomes true only when the stored value is "true" ignoring case; any other
            // non-empty text gives false.
            if ( (!TextUtils.isEmpty(localCacheId)) && (!TextUtils.isEmpty(localCacheLAT)) ) {
                return new SettingsIdResult(localCacheId, Boolean.parseBoolean(localCacheLAT));
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static boolean isServicePresent(Context ctx) {
        boolean isExist = false;
        String xPackageName = StringDecoder._se_v1("").intern();
        try {
            PackageManager pm = ctx.getPackageManager();
            // Used only as an installed check: a missing package throws NameNotFoundException and
            // the method returns false.
            pm.getPackageInfo(xPackageName, 0);
            String xAction = StringDecoder._se_v1("").intern();
            Intent intent = new Intent(xAction);
            intent.setPackage(xPackageName);
            List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
            // True only when at least one service in that package resolves for the action; a null
            // or empty list stays false.
            if (services != null && services.isEmpty() == false) {
                isExist = true;
            }
        } catch (Exception ignore) {
            isExist = false;
        }
        return isExist;
    }
}
