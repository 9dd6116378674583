/*
 * A SurfaceTexture that tells its listener once after being released. The listener is taken and
 * cleared before the call, so a second release, even one made from inside onReleased, notifies
 * nobody.
 */
package com.tencent.thumbplayer.tcmedia.mediacodec.surface;

import android.graphics.SurfaceTexture;

// The decoder's output texture; tells its owner when it is released.
public class TextureHolder extends SurfaceTexture {
    public interface FrameListener {
        void onReleased();
    }

    private FrameListener frameListener;

    public TextureHolder(int texName) {
        super(texName);
    }

    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    @Override
    public void release() {
        super.release();
        FrameListener listener = frameListener;
        frameListener = null;
        if (listener != null) listener.onReleased();
    }
}
