/*
 * A mutable width and height pair with public, unchecked fields.
 */
package com.tencent.liteav.base.util;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
