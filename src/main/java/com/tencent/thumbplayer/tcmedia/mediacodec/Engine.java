/*
 * One process-wide instance owns one mutable config whose reuse mode starts as PREFER_SAME_NAME.
 * getConfig returns that same object each time, so every caller shares the same reuse mode field.
 */
package com.tencent.thumbplayer.tcmedia.mediacodec;

import com.tencent.thumbplayer.tcmedia.mediacodec.reuse.TaskMode;

public final class Engine {
    private static final Engine INSTANCE = new Engine();

    public static final class Config {
        public TaskMode.Mode reuseMode = TaskMode.Mode.PREFER_SAME_NAME;
    }

    private final Config config = new Config();

    public static Engine getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }
}
