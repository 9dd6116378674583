package com.tencent.liteav.txcvodplayer.config;

/**
 * One stream of a v2 play-info answer.
 */
public class VodStream {
    public String url;
    public String name;
    public String format;
    public int definition;
    public int width;
    public int height;
    public int bitrate;
    public int streamIndex;
    public long size;
}
