package com.netease.mobsec;

/** The answer of a synchronous token request: a code, a message and, on success, the token. */
public class WatchManResult {
    private final int code;
    private final String msg;
    private final String token;

    private WatchManResult(int code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    public static WatchManResult error(int code, String msg) {
        return new WatchManResult(code, msg, "");
    }

    public static WatchManResult info(int code, String msg, String token) {
        return new WatchManResult(code, msg, token);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
