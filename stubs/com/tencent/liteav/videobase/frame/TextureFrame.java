// Stand-in for the SDK's GL texture frame.
package com.tencent.liteav.videobase.frame;

public class TextureFrame {
    private final int textureId;

    public TextureFrame(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureId() {
        return textureId;
    }
}
