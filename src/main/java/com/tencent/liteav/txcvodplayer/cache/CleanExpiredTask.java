/*
 * Captures a manager, a folder and an hour value at create time. When run, on whatever thread
 * executes it, it passes them unchanged to HlsCacheManager.cleanExpired.
 */
package com.tencent.liteav.txcvodplayer.cache;

final class CleanExpiredTask implements Runnable {
    private final HlsCacheManager manager;
    private final String dir;
    private final long hour;

    private CleanExpiredTask(HlsCacheManager manager, String dir, long hour) {
        this.manager = manager;
        this.dir = dir;
        this.hour = hour;
    }

    static CleanExpiredTask create(HlsCacheManager manager, String dir, long hour) {
        return new CleanExpiredTask(manager, dir, hour);
    }

    @Override
    public void run() {
        HlsCacheManager.cleanExpired(manager, dir, hour);
    }
}
