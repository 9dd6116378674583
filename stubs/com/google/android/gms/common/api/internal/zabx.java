// Stand-in for Play services' package receiver (com.google.android.gms.common.api.internal.zabx):
// a BroadcastReceiver that a(context) remembers and b() unregisters; it unregisters itself once
// it has received a package change.
package com.google.android.gms.common.api.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.api.manager.ConnectionCallbacks;

public final class zabx extends BroadcastReceiver {
    private final ConnectionCallbacks callbacks;
    private Context context;

    public zabx(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void a(Context context) {
        this.context = context;
    }

    public synchronized void b() {
        if (context != null) {
            context.unregisterReceiver(this);
        }
        context = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        b();
    }
}
