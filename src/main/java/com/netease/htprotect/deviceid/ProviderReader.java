/*
 * Reads one string from a content provider and returns null when the providing package is missing,
 * the query gives no cursor or no rows, the column is absent, the value is empty, or anything
 * throws.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public final class ProviderReader {

    /**
     * Returns a non-empty string or null and never throws.
     */
    public static String queryProviderString(Context context) {
        // Give up when the providing package is not installed
        try {
            context.getPackageManager()
                    .getPackageInfo(StringDecoder._se_v1("").intern(), 0);
        } catch (Exception e) {
            return null;
        }
        try {
            // Queries with a null projection and selection, passing a single selection argument,
            // and reads only the first row.
            Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
            Cursor cursor = context.getContentResolver()
                    .query(uri, null, null, new String[]{StringDecoder._se_v1("").intern()}, null);
            if (cursor == null) {
                return null;
            }
            String value = null;
            // An empty result closes the cursor and returns null without reading any column.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            // getColumnIndex gives -1 for a missing column, so value stays null and the method
            // returns null.
            int columnIndex = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
            if (columnIndex >= 0) {
                value = cursor.getString(columnIndex);
            }
            cursor.close();
            // TextUtils.isEmpty treats null and "" alike, so both come back as null.
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            return value;
        } catch (Throwable e) {
            return null;
        }
    }
}
