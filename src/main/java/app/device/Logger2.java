/*
 * Static helpers that format a message with String.format and write it to the Android log under
 * one fixed tag, at debug, warning or error level.
 */
package app.device;

import android.util.Log;

import apkmanager.stringen.v1.H9f741363;

public abstract class Logger2 {

    /**
     * Callers check this flag before they build argument arrays. The methods themselves log
     * whether or not it is set.
     */
    public static boolean enabled = true;

    public static void debug(String name, Object... args) {
        // String.format throws if the arguments don't fit the format specifiers in name.
        String content = String.format(name, args);
        Log.d(H9f741363._se_v1("").intern(), content);
    }

    public static void warn(String name, Object... args) {
        String content = String.format(name, args);
        Log.w(H9f741363._se_v1("").intern(), content);
    }

    public static void error(String name, Object... args) {
        String content = String.format(name, args);
        Log.e(H9f741363._se_v1("").intern(), content);
    }

}
