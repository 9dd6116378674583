/*
 * Reads entries from this app's manifest meta-data bundle and turns them into a string or
 * booleans. getMetaValue does the lookup for all four other methods, and each of those fetches its
 * own key and applies its own fallback when the entry is absent.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import apkmanager.stringen.v1.H9f741363;

public abstract class MetaDataReader {
    public static Object getMetaValue(Context context, String metaKey) {
        try {
            // Looks up this app's own package with GET_META_DATA; metaData is null when the
            // manifest declares no meta-data entries.
            BaseBundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData.get(metaKey);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Null means a failed lookup or no bundle; a key missing from an existing bundle also
        // yields null, from get.
        return null;
    }

    public static String getMetaString(Context context) {
        String key = H9f741363._se_v1("")
                .intern();
        final Object rawValue = getMetaValue(context, key);
        if (rawValue != null) {
            try {
                return String.valueOf(rawValue);
            } catch (Exception ignored) {
            }

        }
        // An empty string, not null, stands for a missing entry.
        return "";
    }

    public static boolean isMetaEnabled(Context context) {
        String key = H9f741363._se_v1("")
                .intern();
        final Object rawValue = getMetaValue(context, key);
        if (rawValue != null) {
            try {
                // parseBoolean is true only for the text "true" in any case, so a Boolean true or
                // "TRUE" gives true, while 1 or "yes" gives false.
                return Boolean.parseBoolean(String.valueOf(rawValue));
            } catch (Exception ignored) {
                return true;
            }

        }
        // defaults to true when the entry is missing
        return true;
    }

    public static boolean isMetaActive(Context context) {
        String key = H9f741363._se_v1("")
                .intern();
        final Object rawValue = getMetaValue(context, key);
        if (rawValue != null) {
            try {
                return Boolean.parseBoolean(String.valueOf(rawValue));
            } catch (Exception ignored) {
                return true;
            }
        }
        // defaults to true when the entry is missing
        return true;
    }

    public static boolean isMetaFlagSet(Context context) {
        String key = H9f741363._se_v1("")
                .intern();
        final Object rawValue = getMetaValue(context, key);
        if (rawValue != null) {
            try {
                // Unlike the two methods above, a missing entry or a parse failure means false
                // here.
                return Boolean.parseBoolean(String.valueOf(rawValue));
            } catch (Exception ignored) {
                return false;
            }
        }
        // defaults to false when the entry is missing
        return false;
    }
}
