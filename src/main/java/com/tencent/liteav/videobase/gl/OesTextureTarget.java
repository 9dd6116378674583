/*
 * A GlFilter built from two decoded shader source strings whose only change is reporting
 * GL_TEXTURE_EXTERNAL_OES, the Android external-image texture target, as its texture target.
 */
package com.tencent.liteav.videobase.gl;

import android.opengl.GLES11Ext;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.videobase.filter.GlFilter;

public final class OesTextureTarget extends GlFilter {

    public OesTextureTarget() {
        super(StringDecoder._se_v1("")
                        .intern(),
                StringDecoder._se_v1("")
                        .intern());
    }

    @Override
    public final int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
