package com.netease.mobsec.config;

/** A token kept for reuse until its expiry time (ms since the epoch). */
public class CachedToken {
    private long expireAt;
    private String token;

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
