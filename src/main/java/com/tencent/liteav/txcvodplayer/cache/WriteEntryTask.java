/*
 * Captures a manager, app id, url and HlsCacheEntry.Entry at create time, so the write can be
 * handed to an executor. Run passes them unchanged to HlsCacheManager.writeEntry on the executing
 * thread.
 */
package com.tencent.liteav.txcvodplayer.cache;

import com.tencent.liteav.txcvodplayer.config.HlsCacheEntry;

final class WriteEntryTask implements Runnable {
    private final HlsCacheManager manager;
    private final int appId;
    private final String url;
    private final HlsCacheEntry.Entry entry;

    private WriteEntryTask(HlsCacheManager manager, int appId, String url, HlsCacheEntry.Entry entry) {
        this.manager = manager;
        this.appId = appId;
        this.url = url;
        this.entry = entry;
    }

    static WriteEntryTask create(HlsCacheManager manager, int appId, String url, HlsCacheEntry.Entry entry) {
        return new WriteEntryTask(manager, appId, url, entry);
    }

    @Override
    public void run() {
        HlsCacheManager.writeEntry(manager, appId, url, entry);
    }
}
