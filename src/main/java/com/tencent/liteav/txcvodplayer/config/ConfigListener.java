/*
 * Reports whether a ConfigLoader load succeeded, or failed with a message and code.
 */
package com.tencent.liteav.txcvodplayer.config;

public interface ConfigListener {
    void onLoadSuccess(ConfigLoader loader);

    void onLoadError(ConfigLoader loader, String message, int code);
}
