package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Thumbnails of a video taken from its sprite sheets; this base holds none, the implementation
 * (SpriteThumbnailImpl) loads them.
 */
public class TXImageSprite {
    public TXImageSprite(Context context) {
    }

    public void setVTTUrlAndImageUrls(String vttUrl, List<String> imageUrls) {
    }

    public Bitmap getThumbnail(float time) {
        return null;
    }

    public void release() {
    }
}
