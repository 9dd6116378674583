/*
 * Binds to a service in another package, waits for its binder up to the waiter's timeout, and
 * reads a string from it through IValueService. Any exception in lookup, binding, waiting or the
 * remote call yields null.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.TimeUnit;

public final class ServiceIdReader {
    public static String getIdFromService(Context context) {
        String pkg = StringDecoder._se_v1("").intern();
        try {
            // getPackageInfo throws when the package is not installed. The outer catch then
            // returns null without attempting a bind.
            context.getPackageManager().getPackageInfo(pkg, 0);
            Intent intent = new Intent();
            intent.setClassName(pkg, StringDecoder._se_v1("").intern());
            ServiceBinderWaiter waiter = new ServiceBinderWaiter();
            if (context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
                try {
                    // The waiter is single-use. The used flag stops a second poll of the same
                    // queue.
                    if (waiter.used) {
                        throw new IllegalStateException();
                    }
                    waiter.used = true;
                    // poll blocks this thread for up to timeoutMillis and returns null on timeout.
                    // Any resulting failure is caught and the method returns null.
                    IBinder iBinder = (IBinder) waiter.queue.poll(waiter.timeoutMillis, TimeUnit.MILLISECONDS);
                    return IValueService.Stub.asInterface(iBinder).getValue();
                } catch (Exception ignored) {

                } finally {
                    // This runs after every successful bind, including when reading fails. Errors
                    // from unbinding are swallowed so they cannot replace the result.
                    try {
                        context.unbindService(waiter);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }
}
