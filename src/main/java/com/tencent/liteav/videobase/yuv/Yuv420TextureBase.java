/*
 * Draws a YUV 4:2:0 frame held in two textures as a GlFilter. loadYuvFrame uploads a buffer into
 * both textures and drops them when the size changes. drawFrame uses the first texture as the main
 * input, and onPreDraw binds the second to unit 1. setFrameRef must run before onPreDraw, because
 * it finds the sampler uniform.
 */
package com.tencent.liteav.videobase.yuv;

import android.opengl.GLES20;

import apkmanager.stringen.v1.H9f741363;

import com.tencent.liteav.videobase.base.GLConstants;
import com.tencent.liteav.videobase.filter.GlFilter;
import com.tencent.liteav.videobase.frame.FrameListener;
import com.tencent.liteav.videobase.frame.TextureFrame;
import com.tencent.liteav.videobase.utils.OpenGlUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

public abstract class Yuv420TextureBase extends GlFilter {

    /**
     * Never UNSPECIFIED after construction, since the constructor maps it to DEFAULT.
     */
    protected final GLConstants.ColorSpace colorSpace;

    protected final GLConstants.ColorRange colorRange;

    /**
     * Slot 0 holds the Y texture and slot 1 the UV texture, and -1 marks an empty slot.
     */
    private final int[] textureIds = new int[]{-1, -1};
    /**
     * Set in setFrameRef from the linked program, and read in onPreDraw.
     */
    private int uvTextureLocation;

    /**
     * Starting at 0 makes the first loadYuvFrame with a nonzero size count as a size change.
     */
    private int frameWidth = 0;

    private int frameHeight = 0;

    public Yuv420TextureBase(String vertexShader, String fragmentShader) {
        this(vertexShader, fragmentShader, GLConstants.ColorRange.DEFAULT, GLConstants.ColorSpace.DEFAULT);
    }

    public Yuv420TextureBase(String vertexShader, String fragmentShader,
                             GLConstants.ColorRange colorRange, GLConstants.ColorSpace colorSpace) {
        super(vertexShader, fragmentShader);
        Arrays.fill(textureIds, -1);
        // 未指定色彩空间时使用默认值
        this.colorSpace = colorSpace == GLConstants.ColorSpace.UNSPECIFIED ? GLConstants.ColorSpace.DEFAULT : colorSpace;
        // 未指定色彩范围时使用默认值
        this.colorRange = colorRange == GLConstants.ColorRange.UNSPECIFIED ? GLConstants.ColorRange.DEFAULT : colorRange;
    }

    @Override
    public void setFrameRef(FrameListener listener) {
        super.setFrameRef(listener);
        // 获取 UV 纹理对应的 uniform 位置
        uvTextureLocation = GLES20.glGetUniformLocation(this.programId, H9f741363._se_v1("").intern());
    }

    @Override
    public final void onPreDraw(int textureId) {
        super.onPreDraw(textureId);
        // 将 UV 纹理绑定到纹理单元 1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        OpenGlUtils.bindTexture(getTextureTarget(), textureIds[1]);
        // The 1 must match the GL_TEXTURE1 unit chosen above, or the shader samples the wrong
        // texture.
        GLES20.glUniform1i(uvTextureLocation, 1);
    }

    @Override
    public final void onDestroy() {
        // Frees both plane textures before the base filter tears itself down.
        deleteTextures();
        super.onDestroy();
    }

    @Override
    public final void drawFrame(int srcTextureId, TextureFrame srcFrame, FloatBuffer vertices, FloatBuffer texCoors) {
        // 以 Y 分量的 texture 作为输入纹理绘制
        super.drawFrame(textureIds[0], srcFrame, vertices, texCoors);
    }

    /**
     * 将YUV数组的数据分别上传到TextureArray中对应的每个Texture
     */
    public final void loadYuvFrame(ByteBuffer buffer, int width, int height) {
        // For example, going from 640x480 to 1280x720 deletes both textures, so the upload runs on
        // empty slots.
        if ((frameWidth != width || frameHeight != height)) {
            // 视频宽高发生变化，需要重新申请 TextureArray
            deleteTextures();
            frameWidth = width;
            frameHeight = height;
        }
        OpenGlUtils.loadYuv420DataToTextures(buffer, getPixelFormat(), width, height, textureIds);
    }

    public abstract int getPixelFormat();

    private void deleteTextures() {
        for (int i = 0; i < textureIds.length; ++i) {
            OpenGlUtils.deleteTexture(textureIds[i]);
            // Resetting to -1 marks the slot as freed for the next upload.
            textureIds[i] = -1;
        }
    }
}
