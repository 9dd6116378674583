/*
 * Static getters for app and device facts. Each reads the context from ContextUtils and returns an
 * empty string or 0 when it is null, so calls before initialisation don't fail. The Build values
 * come straight from the platform. The install id is generated once and kept in a preferences file
 * named after this class.
 */
package com.tencent.liteav.base.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.ContextUtils;

import java.util.UUID;

/**
 * Device and app facts for the SDK's reports.
 */
public final class LiteavSystemInfo {
    private LiteavSystemInfo() {
    }

    public static String getAppVersion() {
        Context ctx = ContextUtils.getApplicationContext();
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            // An unknown package, or any other failure of the lookup, yields "" like a missing
            // version name.
            return "";
        }
    }

    public static int getSystemOSVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
    public static int getNetworkType() {
        Context ctx = ContextUtils.getApplicationContext();
        if (ctx == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which counts as none.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any other connected type, such as ethernet or bluetooth, returns 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    /** A random id made once and kept in the app's preferences. */
    public static synchronized String getDeviceUuid() {
        // The method is synchronized, so two first calls can't each make and store a different id.
        Context ctx = ContextUtils.getApplicationContext();
        if (ctx == null) {
            return "";
        }
        String key = StringDecoder._se_v1("").intern();
        SharedPreferences prefs = ctx.getSharedPreferences(LiteavSystemInfo.class.getName(), Context.MODE_PRIVATE);
        String uuid = prefs.getString(key, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString(key, uuid).commit();
        }
        return uuid;
    }

    public static String getAppName() {
        Context ctx = ContextUtils.getApplicationContext();
        // loadLabel gives a CharSequence, and String.valueOf turns it into a String.
        return ctx == null ? "" : String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }

    public static String getAppPackageName() {
        Context ctx = ContextUtils.getApplicationContext();
        return ctx == null ? "" : ctx.getPackageName();
    }
}
