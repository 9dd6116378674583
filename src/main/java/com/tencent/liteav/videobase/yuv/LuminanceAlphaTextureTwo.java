/*
 * Supplies a Yuv420TextureBase whose planes upload as two-channel GL_LUMINANCE_ALPHA textures.
 */
package com.tencent.liteav.videobase.yuv;

import android.opengl.GLES20;

import apkmanager.stringen.v1.H9f741363;

public final class LuminanceAlphaTextureTwo extends Yuv420TextureBase {

    public LuminanceAlphaTextureTwo() {
        super(H9f741363._se_v1("").intern(),
                H9f741363._se_v1("").intern());
    }

    @Override
    public final int getPixelFormat() {
        // loadYuvFrame passes this format to the texture upload helper.
        return GLES20.GL_LUMINANCE_ALPHA;
    }
}
