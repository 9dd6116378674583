package com.netease.mobsec;

/** Receives the result of a token request. */
public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
