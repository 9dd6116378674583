/*
 * Runs on a thread it is handed and reports failure code -1, with a fixed message, to the listener
 * captured two levels out, doing nothing when that listener is null.
 */
package com.tencent.liteav.txcvodplayer.config;

import apkmanager.stringen.v1.StringDecoder;

final class HlsCacheEntry$1$1$2 implements Runnable {

    final HlsCacheEntry$1$1 this$2;

    public HlsCacheEntry$1$1$2(HlsCacheEntry$1$1 outer) {
        this.this$2 = outer;
    }

    @Override
    public final void run() {
        HlsCacheEntry.PlayInfoListener listener = this.this$2.this$1.val$listener;
        if (listener != null) {
            listener.onError(-1, StringDecoder.decode("").intern());
        }
    }

}
