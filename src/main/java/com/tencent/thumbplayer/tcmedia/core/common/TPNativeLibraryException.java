package com.tencent.thumbplayer.tcmedia.core.common;

// The player's native library is missing or failed to answer.
public class TPNativeLibraryException extends Exception {
    public TPNativeLibraryException(String message) {
        super(message);
    }
}
