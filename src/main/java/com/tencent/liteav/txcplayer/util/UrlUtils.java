package com.tencent.liteav.txcplayer.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** Lower-case hex MD5 of the text; "" if it can't be made. */
    public static String digestHex(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** Puts the download token in front of the file name of the url. */
    public static String insertSegment(String url, String token) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return url;
        }
        int slash = url.lastIndexOf('/') + 1;
        return url.substring(0, slash) + StringDecoder._se_v1("").intern() + token
                + StringDecoder._se_v1("").intern() + url.substring(slash);
    }

    /** The name under which a cache path sits in its folder. */
    public static String buildCacheKey(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getName();
    }
}
