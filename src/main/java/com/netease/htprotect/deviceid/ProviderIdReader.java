/*
 * Reads an ID by calling a method on a content provider at a fixed URI and taking a string from
 * the returned Bundle. The ID is returned only when the Bundle's status value is 0. A missing
 * provider, a null Bundle or any exception gives null.
 */
package com.netease.htprotect.deviceid;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

/**
 * 通过 Provider 获取 ID 的读取器
 */
public final class ProviderIdReader {

    /**
     * 通过 Provider Call 返回的 Bundle 中获得 ID
     *
     * @param ctx 上下文
     * @return 有则返回 ID 结果，无则返回 null
     */
    public static String getIdFromProvider(Context ctx) {
        Uri u = Uri.parse(StringDecoder._se_v1("").intern());
        try {
            ContentResolver resolver = ctx.getContentResolver();
            ContentProviderClient client = resolver.acquireContentProviderClient(u);
            if (client == null) {
                return null;
            }
            Bundle b = client.call(StringDecoder._se_v1("").intern(), null, null);
            client.close();
            if (b == null) {
                return null;
            }
            // A missing status key defaults to -1, so only an explicit 0 returns the string; any
            // other code falls through to null.
            if (b.getInt(StringDecoder._se_v1("").intern(), -1) == 0) {
                return b.getString(StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
        }
        return null;
    }
}
