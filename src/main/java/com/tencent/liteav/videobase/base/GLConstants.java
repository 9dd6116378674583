/*
 * Shared GL defaults: an identity 3x3 matrix, plus colour space and range enums whose DEFAULT
 * values are BT601 and LIMITED.
 */
package com.tencent.liteav.videobase.base;

public final class GLConstants {
    public static final float[] DEFAULT_MATRIX_3X3 = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    private GLConstants() {
    }

    public enum ColorSpace {
        UNSPECIFIED, BT601, BT709;

        public static final ColorSpace DEFAULT = BT601;
    }

    public enum ColorRange {
        UNSPECIFIED, LIMITED, FULL;

        public static final ColorRange DEFAULT = LIMITED;
    }
}
