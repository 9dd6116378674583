package com.netease.htprotect.deviceid;

import android.content.Context;

/** Queries the device id source again in the background, past the cached Settings value. */
public final class IdCacheTask implements Runnable {
    private final Context context;

    public IdCacheTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DeviceIdentifier.fetchId(context);
    }
}
