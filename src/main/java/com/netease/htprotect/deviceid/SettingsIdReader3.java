/*
 * Reads one Settings.Secure string and returns it only if it has exactly 36 characters and differs
 * from a rejected constant. Otherwise, or on any exception, it returns null.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public final class SettingsIdReader3 {
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder._se_v1("").intern());
            // A 36-character value other than the rejected constant is returned. A null, empty or
            // 35-character value gives null.
            if (!TextUtils.isEmpty(androidId) && androidId.length() == 36 && !StringDecoder._se_v1("").intern().equals(androidId)) {
                return androidId;
            }
        } catch (Exception ignored) {

        }
        return null;
    }
}
