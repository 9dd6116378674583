/*
 * Small helpers that treat null as empty and parse integers with a fallback instead of an
 * exception.
 */
package com.tencent.thumbplayer.tcmedia.utils;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Null or non-numeric text such as "12a" makes parseInt throw NumberFormatException, so
     * defaultValue is returned; "-7" gives -7.
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
