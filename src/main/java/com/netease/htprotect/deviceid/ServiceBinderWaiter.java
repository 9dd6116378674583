package com.netease.htprotect.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the binder of a bound service to the reader that waits for it. The readers mark the
 * waiter taken through one of the flags, and wait for the binder, up to {@link #timeoutMillis},
 * through one of the queue names, which are all the same queue.
 */
public final class ServiceBinderWaiter implements ServiceConnection {
    public boolean used;
    public boolean connected;
    public boolean bound;
    public final long timeoutMillis = 2000L;
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<IBinder> binders = binderQueue;
    public final LinkedBlockingQueue<IBinder> queue = binderQueue;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
