/*
 * Reads an id string from a content provider by querying a fixed URI and returning a fixed column
 * of the first row. It returns null when the query gives no cursor, the column is absent, or any
 * Exception is thrown, and it closes the cursor on every exit path.
 */
package app.device;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

public class ProviderIdProvider implements IdProvider2 {

    @Override
    public String fetchId(Context context) {
        String str = "";
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(StringDecoder._se_v1(str).intern());
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return null;
            }
            cursor.moveToFirst();
            String columnName = StringDecoder._se_v1(str).intern();
            int columnIndex = cursor.getColumnIndex(columnName);
            // getColumnIndex returns -1 for a missing column, so any negative index means no id.
            if (columnIndex < 0) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return null;
            }
            String string = cursor.getString(columnIndex);
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            return string;
        } catch (Exception unused) {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            throw th;
        }
    }
}
