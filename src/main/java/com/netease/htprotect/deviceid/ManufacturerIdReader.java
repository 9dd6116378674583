package com.netease.htprotect.deviceid;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

/** Reads the maker's device id from its system property. */
public final class ManufacturerIdReader {
    public static String readId(Context context) {
        String id = ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), "");
        return TextUtils.isEmpty(id) ? null : id;
    }
}
