package com.tencent.thumbplayer.tcmedia.adapter.strategy.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Tables between the SDK's values and the native core's, one per kind.
public final class TPNativeKeyMap {
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MapDrmType {
    }

    // DRM types: {SDK value, native value}.
    static final int[][] DRM_TYPES = {{0, 0}, {1, 1}, {2, 2}, {3, 3}};
}
