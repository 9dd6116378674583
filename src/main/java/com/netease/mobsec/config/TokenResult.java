package com.netease.mobsec.config;

/** The outcome of one request to the token service: its status code and message. */
public class TokenResult {
    private final int code;
    private final String message;

    public TokenResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
