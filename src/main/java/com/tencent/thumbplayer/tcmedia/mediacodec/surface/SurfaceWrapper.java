/*
 * A Surface built on a texture holder, so frames queued to it go to that texture.
 */
package com.tencent.thumbplayer.tcmedia.mediacodec.surface;

import android.view.Surface;

public class SurfaceWrapper extends Surface {
    public SurfaceWrapper(TextureHolder holder) {
        super(holder);
    }
}
