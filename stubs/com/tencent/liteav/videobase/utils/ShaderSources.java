// Stand-in for the SDK's shader source holder and loader (GL).
package com.tencent.liteav.videobase.utils;

import android.opengl.GLES20;

public class ShaderSources {
    public final String vertexSource;
    public final String fragmentSource;

    public ShaderSources(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    /** Compiles one shader; 0 if it can't be made or doesn't compile. */
    public static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
