/*
 * Sends every message through the static log utility under the current config's tag. The tag is
 * read afresh on each call, so a setConfig or an apply on the config changes the tag from the next
 * message on.
 */
package com.tencent.thumbplayer.tcmedia.log;

import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

// Logs under the tag of its player's config.
public class PlayerLogger {
    private PlayerConfig config;

    public PlayerLogger(PlayerConfig config) {
        this.config = config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    /**
     * With a null config this throws NullPointerException, so a config must be set before any log
     * call.
     */
    public String getTag() {
        return config.getTag();
    }

    public void info(String message) {
        TPLogUtil.i(getTag(), message);
    }

    public void warn(String message) {
        TPLogUtil.w(getTag(), message);
    }

    public void error(String message) {
        TPLogUtil.e(getTag(), message);
    }

    public void debug(String message) {
        TPLogUtil.d(getTag(), message);
    }

    public void logException(Throwable throwable) {
        TPLogUtil.e(getTag(), throwable);
    }
}
