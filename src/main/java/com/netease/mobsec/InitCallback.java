package com.netease.mobsec;

/** Receives the result of the SDK's initialisation. */
public interface InitCallback {
    void onResult(int code, String msg);
}
