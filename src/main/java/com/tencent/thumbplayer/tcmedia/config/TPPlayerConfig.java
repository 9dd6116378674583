/*
 * Static, process-wide player settings plus helpers that resolve the app's version name and the
 * proxy's directories. The directory getters read the application context from TPPlayerMgr on
 * every call, so they work only once that context is available.
 */
package com.tencent.thumbplayer.tcmedia.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.thumbplayer.tcmedia.api.TPPlayerMgr;

// Player-wide settings; nothing in the app sets them, so they keep their defaults.
public final class TPPlayerConfig {
    /**
     * The Java defaults hold: platform 0, data reporting off, and both proxy size limits 0; guid
     * starts as an empty string, not null.
     */
    private static int platform;
    private static String guid = "";
    private static boolean dataReportEnable;
    private static long proxyMaxUseMemoryMB;
    private static long proxyMaxStorageSizeMB;

    public static int getPlatform() { return platform; }
    public static String getGuid() { return guid; }
    public static boolean isDataReportEnable() { return dataReportEnable; }
    public static long getProxyMaxUseMemoryMB() { return proxyMaxUseMemoryMB; }
    public static long getProxyMaxStorageSizeMB() { return proxyMaxStorageSizeMB; }

    /**
     * Looks up this package's own PackageInfo with flags 0. When the package is not found, it
     * returns an empty string instead of throwing.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The proxy uses three directories: cache files go in the internal cache dir, data in the
     * files dir, and config in the no-backup files dir, which Android keeps out of automatic
     * backups.
     */
    public static String getProxyCacheDir() {
        return TPPlayerMgr.getAppContext().getCacheDir().getPath();
    }

    public static String getProxyDataDir() {
        return TPPlayerMgr.getAppContext().getFilesDir().getPath();
    }

    public static String getProxyConfigDir() {
        return TPPlayerMgr.getAppContext().getNoBackupFilesDir().getPath();
    }
}
