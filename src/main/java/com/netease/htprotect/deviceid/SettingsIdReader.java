/*
 * Looks up a 32-character device identifier, first from a global system setting and, failing that,
 * by reflectively calling a no-argument method on a system service fetched by name. Any other
 * length, a missing service or any exception gives null.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;

public final class SettingsIdReader {

    public static String readId(Context context) {
        String id = "";
        try {
            String settingId =
                    Settings.Global.getString(context.getContentResolver(),
                            StringDecoder._se_v1("").intern());
            // A value of another length, such as 16 characters, falls through to the service
            // lookup rather than being returned.
            if (!TextUtils.isEmpty(settingId) && settingId.length() == 32) {
                return settingId;
            }
            Object service =
                    context.getSystemService(StringDecoder._se_v1("").intern());
            if (service == null) {
                return null;
            }
            // getDeclaredMethod sees only methods declared on the service's runtime class itself,
            // not inherited ones.
            Method getUniqueDeviceId =
                    service.getClass().getDeclaredMethod(StringDecoder._se_v1("").intern());
            id = (String) getUniqueDeviceId.invoke(service);
            if (id == null || id.length() != 32) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return id;
    }

}
