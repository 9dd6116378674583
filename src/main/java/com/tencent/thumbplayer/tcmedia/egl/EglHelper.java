/*
 * Sets up an off-screen EGL 1.0 context on a pbuffer, plus a GL texture wrapped in a TextureHolder
 * and a Surface that producers can draw into. The sized constructor runs initEgl, then
 * makeCurrent, then setupTexture, so the texture is created while the new context is current. The
 * no-arg constructor only runs setupTexture, which leaves egl null so makeCurrent would throw.
 * Frame arrivals set frameAvailable under lock and wake any waiters, and release destroys the EGL
 * objects and the surface and clears every field.
 */
package com.tencent.thumbplayer.tcmedia.egl;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.mediacodec.surface.SurfaceWrapper;
import com.tencent.thumbplayer.tcmedia.mediacodec.surface.TextureHolder;
import com.tencent.thumbplayer.tcmedia.common.log.Logger2;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglHelper implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Monitor guarding frameAvailable; onFrameAvailable calls notifyAll on it, so threads waiting
     * for a frame must wait on this same object.
     */
    Object lock = new Object();
    EGL10 egl;
    EGLDisplay display;
    EGLContext context;
    EGLSurface surface;
    GlTexture texture;
    /**
     * Set by onFrameAvailable; nothing in this class clears it.
     */
    boolean frameAvailable;
    TextureHolder textureHolder;
    Surface surfaceWrapper;

    /**
     * Skips initEgl, so this instance has no EGL objects of its own and the texture is created on
     * whatever context is current on the calling thread.
     */
    public EglHelper() {
        this.setupTexture();
    }

    public EglHelper(final int width, final int height) {
        // Zero or negative sizes are rejected before any EGL call, because the pbuffer would be
        // created with these dimensions.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }
        this.initEgl(width, height);
        this.makeCurrent();
        this.setupTexture();
    }

    /**
     * Creates the texture id first, because the TextureHolder is built on it and the
     * SurfaceWrapper on the holder.
     */
    public void setupTexture() {
        (this.texture = new GlTexture()).create();
        (this.textureHolder = new TextureHolder(this.texture.getTextureId())).setFrameListener(
                new TextureHolder.FrameListener() {
            @Override
            public void onReleased() {
                Logger2.logDebug(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + EglHelper.this.textureHolder
                                + StringDecoder._se_v1("").intern());
                // When the holder reports it was released, the whole helper is torn down with it.
                EglHelper.this.release();
            }
        });
        // Frame callbacks from the holder reach onFrameAvailable below.
        this.textureHolder.setOnFrameAvailableListener(this);
        this.surfaceWrapper = new SurfaceWrapper(this.textureHolder);
    }

    public void initEgl(final int width, final int height) {
        this.egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
        this.display = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The null array means the EGL version numbers are not reported back.
        if (!this.egl.eglInitialize(this.display, (int[]) null)) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        // EGL_NONE
        final int[] configAttributes = new int[]{12344};
        // The attribute list holds only the terminator, so no constraint is placed and the first
        // config EGL returns is used for both the context and the pbuffer.
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        if (!this.egl.eglChooseConfig(this.display, configAttributes, configs, 1, numConfigs)) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        // EGL_CONTEXT_CLIENT_VERSION 2, EGL_NONE
        this.context = this.egl.eglCreateContext(this.display, configs[0], EGL10.EGL_NO_CONTEXT,
                new int[]{12440, 2, 12344});
        // checkError runs before the null test, so a failed create throws with the pending EGL
        // codes logged.
        this.checkError(StringDecoder._se_v1("").intern());
        if (this.context == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        // EGL_WIDTH, EGL_HEIGHT, EGL_NONE
        this.surface = this.egl.eglCreatePbufferSurface(this.display, configs[0],
                new int[]{12375, width, 12374, height, 12344});
        // The pbuffer uses the same config as the context, so the two can be made current together
        // in makeCurrent.
        this.checkError(StringDecoder._se_v1("").intern());
        if (this.surface == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Drains every pending EGL error, not just the first, logging each in hex (12291 prints as
     * "3003"), then throws once if any was found.
     */
    public void checkError(final String s) {
        int hasError = 0;
        int eglGetError;
        // 12288 is EGL_SUCCESS
        while ((eglGetError = this.egl.eglGetError()) != 12288) {
            // Keeps looping so the error queue is empty when the exception is raised.
            hasError = 1;
            Log.e(StringDecoder._se_v1("").intern(),
                    s + StringDecoder._se_v1("").intern() + Integer.toHexString(eglGetError));
        }
        if (hasError != 0) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Handles the no-arg case where egl was never set by skipping the EGL teardown, but still
     * releases surfaceWrapper.
     */
    public void release() {
        if (this.egl != null) {
            // Unbinds only when this helper's context is current on the calling thread, so it is
            // not left bound here while being destroyed.
            if (this.egl.eglGetCurrentContext().equals(this.context)) {
                this.egl.eglMakeCurrent(this.display, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }
            // The surface is destroyed before the context that was created first.
            this.egl.eglDestroySurface(this.display, this.surface);
            this.egl.eglDestroyContext(this.display, this.context);
        }
        // Nulling the fields after this makes a later getSurface return null.
        this.surfaceWrapper.release();
        this.egl = null;
        this.display = null;
        this.context = null;
        this.surface = null;
        this.texture = null;
        this.surfaceWrapper = null;
        this.textureHolder = null;
    }

    public void makeCurrent() {
        if (this.egl == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        // Any error still pending from earlier calls makes this throw before the switch is tried.
        this.checkError(StringDecoder._se_v1("").intern());
        // The pbuffer serves as both draw and read surface.
        if (!this.egl.eglMakeCurrent(this.display, this.surface, this.surface,
                this.context)) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Returns the Surface built on the texture holder, or null after release.
     */
    public Surface getSurface() {
        return this.surfaceWrapper;
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        // Only the first frame is accepted while the flag is set; waiters are woken once.
        synchronized (this.lock) {
            if (!this.frameAvailable) {
                this.frameAvailable = true;
                this.lock.notifyAll();
                return;
            }
            // A second frame arriving while frameAvailable is still true raises an exception.
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
    }
}
