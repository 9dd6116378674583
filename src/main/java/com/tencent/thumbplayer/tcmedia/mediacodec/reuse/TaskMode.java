package com.tencent.thumbplayer.tcmedia.mediacodec.reuse;

public final class TaskMode {
    // Which pooled codec gives way when a pool is full.
    public enum Mode {
        PREFER_SAME_NAME
    }
}
