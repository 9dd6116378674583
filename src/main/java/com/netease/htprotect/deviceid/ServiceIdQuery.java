/*
 * Asks a service in another package to scan this app's package name and returns its answer. The
 * result is null when the package is missing, binding fails, the wait times out or any call
 * throws. It follows the same bind, wait, query and unbind steps as IdentifierHelper, but without
 * the main-thread check or synchronization, so calling it on the main thread blocks that thread
 * for up to timeoutMillis.
 */
package com.netease.htprotect.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.TimeUnit;

public final class ServiceIdQuery {
    public static String queryServiceId(Context context) {
        String packageName = StringDecoder._se_v1("").intern();
        String idByService = null;
        try {
            // The result is unused; the call only checks that the package exists, since a missing
            // package throws and skips binding entirely.
            context.getPackageManager().getPackageInfo(packageName, 0);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, StringDecoder._se_v1("").intern()));
            ServiceBinderWaiter serviceBinderWaiter = new ServiceBinderWaiter();
            // 是否绑定成功
            if (context.bindService(intent, serviceBinderWaiter, Context.BIND_AUTO_CREATE)) {
                try {
                    if (serviceBinderWaiter.bound) {
                        // This could only happen when we bind service twice
                        throw new IllegalStateException();
                    }
                    serviceBinderWaiter.bound = true;
                    // Waits up to timeoutMillis for the connection to deliver a binder; poll
                    // yields null on timeout.
                    IBinder serviceBinder = serviceBinderWaiter.binders.poll(serviceBinderWaiter.timeoutMillis, TimeUnit.MILLISECONDS);
                    IProtectService iProtectService = IProtectService.Stub.asInterface(serviceBinder);
                    idByService = iProtectService.scan(context.getPackageName());
                } catch (Exception ignored) {
                } finally {
                    try {
                        // Unbinding runs after success or failure; errors from it are dropped.
                        context.unbindService(serviceBinderWaiter);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return idByService;
    }
}
