// Stand-in for the SDK's GL helpers.
package com.tencent.liteav.videobase.utils;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class OpenGlUtils {
    private OpenGlUtils() {
    }

    public static void bindTexture(int target, int id) {
        GLES20.glBindTexture(target, id);
    }

    public static void bindFramebuffer(int target, int id) {
        GLES20.glBindFramebuffer(target, id);
    }

    public static void deleteTexture(int id) {
        if (id != -1) {
            GLES20.glDeleteTextures(1, new int[]{id}, 0);
        }
    }

    /**
     * Uploads a YUV 4:2:0 frame: Y into ids[0], the chroma that follows it into ids[1] in glFormat
     * (interleaved UV as luminance-alpha at half size, else the U and V planes stacked). Textures whose
     * id is -1 are made first.
     */
    public static void loadYuv420DataToTextures(ByteBuffer buffer, int glFormat, int width, int height, int[] ids) {
        for (int i = 0; i < 2; i++) {
            if (ids[i] == -1) {
                int[] made = new int[1];
                GLES20.glGenTextures(1, made, 0);
                ids[i] = made[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[i]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        ((Buffer) buffer).position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);
        ((Buffer) buffer).position(width * height);
        int chromaHeight = glFormat == GLES20.GL_LUMINANCE_ALPHA ? height / 2 : height;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glFormat, width / 2, chromaHeight, 0,
                glFormat, GLES20.GL_UNSIGNED_BYTE, buffer.slice());
        ((Buffer) buffer).position(0);
    }
}
