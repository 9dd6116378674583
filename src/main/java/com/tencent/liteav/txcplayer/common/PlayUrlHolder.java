package com.tencent.liteav.txcplayer.common;

/**
 * The player's global cache folder; the player's setting sets it, and nothing in this tree does, so
 * it stays null.
 */
public final class PlayUrlHolder {
    private static volatile String cacheFolder;

    private PlayUrlHolder() {
    }

    public static String get() {
        return cacheFolder;
    }
}
