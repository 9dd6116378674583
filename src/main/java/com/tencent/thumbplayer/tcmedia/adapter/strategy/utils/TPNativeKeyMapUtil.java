/*
 * Converts values in both directions by scanning the table for the given annotation class, and the
 * first matching pair wins. An unmatched value, or an unknown class whose table is empty, gives
 * -1.
 */
package com.tencent.thumbplayer.tcmedia.adapter.strategy.utils;

public final class TPNativeKeyMapUtil {
    public static int toTPIntValue(Class<?> kind, int nativeValue) {
        for (int[] pair : table(kind)) {
            if (pair[1] == nativeValue) return pair[0];
        }
        return -1;
    }

    public static int toNativeIntValue(Class<?> kind, int tpValue) {
        for (int[] pair : table(kind)) {
            if (pair[0] == tpValue) return pair[1];
        }
        return -1;
    }

    private static int[][] table(Class<?> kind) {
        if (kind == TPNativeKeyMap.MapDrmType.class) return TPNativeKeyMap.DRM_TYPES;
        return new int[0][];
    }
}
