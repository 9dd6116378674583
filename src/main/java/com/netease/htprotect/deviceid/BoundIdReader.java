/*
 * Reads an identifier from a service in another installed package by binding to it and calling
 * getInfo through the IInfoService binder interface. readId checks that the package is installed,
 * binds with a ServiceBinderWaiter and waits up to the waiter's timeout for the binder. Once a
 * bind succeeds it always unbinds. Every failure, from a missing package to a timeout or a remote
 * error, is swallowed and yields null.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.TimeUnit;

public final class BoundIdReader {

    public static String readId(Context context) {
        String remotePackage = StringDecoder._se_v1("").intern();
        String id = null;
        try {
            // Throws when the package is not installed, which jumps to the outer catch and returns
            // null before any bind is tried.
            context.getPackageManager().getPackageInfo(remotePackage, 0);
            Intent intent = new Intent(
                    StringDecoder._se_v1("").intern());
            intent.setPackage(remotePackage);
            ServiceBinderWaiter serviceBinderWaiter = new ServiceBinderWaiter();
            // Flag 1 is BIND_AUTO_CREATE, so the remote service is created if needed; a false
            // result skips straight to returning null with nothing to unbind.
            boolean bound = context.bindService(intent, serviceBinderWaiter, 1);
            if (bound) {
                try {
                    // Marks the waiter as taken so that its one queued binder is read once; a
                    // waiter already marked is rejected and ends in null.
                    if (serviceBinderWaiter.connected) {
                        throw new IllegalStateException();
                    }
                    serviceBinderWaiter.connected = true;
                    IInfoService infoService =
                            IInfoService.Stub.asInterface((IBinder) serviceBinderWaiter.binderQueue.poll(serviceBinderWaiter.timeoutMillis, TimeUnit.MILLISECONDS));
                    id = infoService.getInfo();
                } catch (Exception e) {
                } finally {
                    try {
                        context.unbindService(serviceBinderWaiter);
                    } catch (Exception e2) {
                    }
                }
            }
        } catch (Exception e) {
        }
        return id;
    }


}
