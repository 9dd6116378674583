// Stand-in for the SDK's GL frame buffer object.
package com.tencent.liteav.videobase.frame;

import android.opengl.GLES20;

public class FrameBuffer {
    private int id = -1;

    public void initialize() {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        id = ids[0];
    }

    public void uninitialize() {
        if (id != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{id}, 0);
            id = -1;
        }
    }

    public void attachTexture(int textureId) {
        bind();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        unbind();
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
