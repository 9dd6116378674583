/*
 * Maps a URL to an integer type code by testing prefix and substring patterns in a fixed order,
 * where the first test that matches decides the code.
 */
package app.media;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9f741363;

public abstract class UrlTypeUtils {
    /**
     * Order matters: a URL passing isPrefixedUrl returns 0 even if a typed check would match, and
     * null, empty or unmatched URLs also give 0. Type three is tested before type two and yields
     * 5, while type two yields 7.
     */
    public static int classifyUrl(String url) {
        if (isPrefixedUrl(url)) {
            return 0;
        } else if (isTypeOneUrl(url)) {
            return 1;
        } else if (isTypeThreeUrl(url)) {
            return 5;

        } else if (isTypeTwoUrl(url)) {
            return 7;
        }

        return 0;
    }

    public static boolean isTypeOneUrl(String url) {
        // Each typed check needs a non-empty url that starts with one of two prefixes and also
        // contains a marker substring.
        return !TextUtils.isEmpty(url) && (url.startsWith(H9f741363._se_v1("").intern()) || url.startsWith(H9f741363._se_v1("").intern())) && url.contains(H9f741363._se_v1("").intern());
    }

    public static boolean isTypeTwoUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith(H9f741363._se_v1("").intern()) || url.startsWith(H9f741363._se_v1("").intern())) && url.contains(H9f741363._se_v1("").intern());
    }

    public static boolean isTypeThreeUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith(H9f741363._se_v1("").intern()) || url.startsWith(H9f741363._se_v1("").intern())) && url.contains(H9f741363._se_v1("").intern());
    }

    public static boolean isPrefixedUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(H9f741363._se_v1("").intern());
    }
}
