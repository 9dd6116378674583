package com.netease.mobsec;

/** A failure inside the SDK, named by its error code. */
public class SecException extends Exception {
    public SecException(int code) {
        super(Integer.toString(code));
    }
}
