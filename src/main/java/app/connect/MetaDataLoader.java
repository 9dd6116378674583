/*
 * Reads two values from the app's manifest meta-data once per process and caches them in static
 * fields; getMetaDataInt triggers that load and then returns the cached int.
 */
package app.connect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;
import app.wrappers.AppLabelResolver;
import app.wrappers.PackageManagerWrapper;

public abstract class MetaDataLoader {
    public static String metaDataValue = null;
    public static int metaDataInt = 0;
    public static final Object lock = new Object();
    public static boolean initialized = false;

    public static int getMetaDataInt(Context context) {
        loadMetaData(context);
        return metaDataInt;
    }

    public static void loadMetaData(Context context) {
        PackageManagerWrapper packageManager;
        synchronized (lock) {
            if (!initialized) {
                // Set before the lookup, so a missing package or missing meta-data is never
                // retried; later calls keep null and 0.
                initialized = true;
                String packageName = context.getPackageName();
                packageManager = AppLabelResolver.getPackageManager(context);
                try {
                    // 128 is PackageManager.GET_META_DATA
                    BaseBundle metaData = packageManager.getApplicationInfo(packageName, 128).metaData;
                    if (metaData == null) {
                        // Without a meta-data bundle both cached values keep their defaults, null
                        // and 0.
                        return;
                    }
                    metaDataValue = metaData.getString(StringDecoder._se_v1("").intern());
                    metaDataInt = metaData.getInt(StringDecoder._se_v1("").intern());
                } catch (PackageManager.NameNotFoundException e) {
                    // A NameNotFoundException is logged, not thrown, so callers still get the
                    // defaults.
                    Log.wtf(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
                }
            }
        }
    }
}
