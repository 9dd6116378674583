/*
 * Deferred form of HlsCacheManager.writeEntryWithPath. Create captures the manager, app id, url,
 * root path and entry, and run passes them unchanged on whichever thread executes it. It differs
 * from WriteEntryTask only by the extra root path.
 */
package com.tencent.liteav.txcvodplayer.cache;

import com.tencent.liteav.txcvodplayer.config.HlsCacheEntry;

final class WriteEntryWithPathTask implements Runnable {
    private final HlsCacheManager manager;
    private final int appId;
    private final String url;
    private final String rootPath;
    private final HlsCacheEntry.Entry entry;

    private WriteEntryWithPathTask(HlsCacheManager manager, int appId, String url, String rootPath,
            HlsCacheEntry.Entry entry) {
        this.manager = manager;
        this.appId = appId;
        this.url = url;
        this.rootPath = rootPath;
        this.entry = entry;
    }

    static WriteEntryWithPathTask create(HlsCacheManager manager, int appId, String url, String rootPath,
            HlsCacheEntry.Entry entry) {
        return new WriteEntryWithPathTask(manager, appId, url, rootPath, entry);
    }

    @Override
    public void run() {
        HlsCacheManager.writeEntryWithPath(manager, appId, url, rootPath, entry);
    }
}
