/*
 * Callback that HlsCacheEntry$1 builds on itself and reads the entry and listener from. A response
 * goes to HlsCacheEntry.parseInfo, and onSuccess is posted only when that returns true and a
 * listener exists. A failure posts an HlsCacheEntry$1$1$2 built on this callback.
 */
package com.tencent.liteav.txcvodplayer.config;

import java.util.Map;

/**
 * Takes the outcome of a v4 fetch to the listener on the UI thread.
 */
final class HlsCacheEntry$1$1 {
    final HlsCacheEntry$1 this$1;

    HlsCacheEntry$1$1(HlsCacheEntry$1 fetch) {
        this.this$1 = fetch;
    }

    void onResponse(String body, Map<String, String> headers) {
        HlsCacheEntry entry = this$1.this$0;
        HlsCacheEntry.PlayInfoListener listener = this$1.val$listener;
        if (HlsCacheEntry.parseInfo(entry, body, headers, listener) && listener != null) {
            HlsCacheEntry.postToUiThread(entry,
                    () -> listener.onSuccess(entry, HlsCacheEntry.getPlayParams(entry)));
        }
    }

    void onFailure() {
        HlsCacheEntry.postToUiThread(this$1.this$0, new HlsCacheEntry$1$1$2(this));
    }
}
