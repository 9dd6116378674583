/*
 * Creates one OpenGL external OES texture, the kind a decoder's output surface can render into,
 * and keeps its id.
 */
package com.tencent.thumbplayer.tcmedia.egl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

// An external OES texture that the decoder draws into.
public class GlTexture {
    private int textureId;

    /**
     * Must run on a thread with a current GL context. It leaves the new texture bound to
     * GL_TEXTURE_EXTERNAL_OES with linear filtering for both minifying and magnifying.
     */
    public void create() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    /**
     * Returns 0 until create has run.
     */
    public int getTextureId() {
        return textureId;
    }
}
