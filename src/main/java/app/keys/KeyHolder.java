/*
 * Holds four shared keys, each built from the bytes of a decoded string when the class is
 * initialized, and an application context that initialize records once.
 */
package app.keys;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public abstract class KeyHolder {
    public static final BaseKey primaryKey = new EncodedKey(ByteArrayKey.toBytes(StringDecoder.decode("").intern()));
    public static final BaseKey secondaryKey = new KeyBytes(ByteArrayKey.toBytes(StringDecoder.decode("").intern()));
    public static final BaseKey tertiaryKey = new EncodedKeyHolder(ByteArrayKey.toBytes(StringDecoder.decode("").intern()));
    public static final BaseKey quaternaryKey = new DefaultKey(ByteArrayKey.toBytes(StringDecoder.decode("").intern()));
    public static Context appContext;
    public static final Object lock = new Object();

    public static synchronized void initialize(Context context) {
        if (appContext == null) {
            if (context != null) {
                // Stores the application context rather than the given one; a null argument leaves
                // the field unset, so a later call can still set it.
                appContext = context.getApplicationContext();
            }
        } else {
            // A repeat call keeps the first context and only logs a warning.
            Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }
}
