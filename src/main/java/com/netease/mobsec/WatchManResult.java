package com.netease.mobsec;

/** The answer of a synchronous token request; nothing in the app reads its code, message or token. */
public class WatchManResult {
    private WatchManResult() {
    }

    public static WatchManResult error(int code, String msg) {
        return new WatchManResult();
    }

    public static WatchManResult info(int code, String msg, String token) {
        return new WatchManResult();
    }
}
