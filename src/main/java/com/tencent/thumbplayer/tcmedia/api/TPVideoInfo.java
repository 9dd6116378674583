/*
 * Holds the size, definition and codec id of a video. All four are final and set once in the
 * constructor, so an instance never changes after it is built.
 */
package com.tencent.thumbplayer.tcmedia.api;

public class TPVideoInfo {
    private final int width;
    private final int height;
    private final int definition;
    private final int videoCodecId;

    /**
     * The arguments are stored exactly as given. No range checks are made, so zero or negative
     * sizes pass through unchanged.
     */
    public TPVideoInfo(int width, int height, int definition, int videoCodecId) {
        this.width = width;
        this.height = height;
        this.definition = definition;
        this.videoCodecId = videoCodecId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDefinition() {
        return definition;
    }

    public int getVideoCodecId() {
        return videoCodecId;
    }
}
