/*
 * Fetches an identifier from a helper package by first starting one of its services and then
 * binding to a component of it, reading the value through IStatusService.getName. Both intents
 * name explicit components and carry the calling app's package name as an extra. fetchId blocks
 * while it waits for the binder, unbinds once a bind has succeeded, and returns null on any
 * failure.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.TimeUnit;

public final class PackageIdFetcher {

    public static String fetchId(Context context) {
        String helperPackage = StringDecoder._se_v1("").intern();
        String remoteId = null;
        try {
            // Acts as an installed check: a missing package throws here and the outer catch
            // returns null.
            context.getPackageManager().getPackageInfo(helperPackage, 0);
            // The start request is sent before binding; if building or sending it throws, no bind
            // is attempted and null is returned.
            boolean started = startHelperService(context);
            if (!started) {
                return null;
            }
            Intent intent = new Intent();
            intent.setClassName(helperPackage,
                    StringDecoder._se_v1("").intern());
            intent.setAction(
                    StringDecoder._se_v1("").intern());
            intent.putExtra(
                    StringDecoder._se_v1("").intern(),
                    context.getPackageName());
            ServiceBinderWaiter serviceBinderWaiter = new ServiceBinderWaiter();
            // Flag 1 is BIND_AUTO_CREATE; when binding fails, remoteId stays null.
            boolean bound = context.bindService(intent, serviceBinderWaiter, 1);
            if (bound) {
                try {
                    if (serviceBinderWaiter.connected) {
                        throw new IllegalStateException();
                    }
                    serviceBinderWaiter.connected = true;
                    IStatusService statusService =
                            IStatusService.Stub.asInterface((IBinder) serviceBinderWaiter.binderQueue.poll(serviceBinderWaiter.timeoutMillis, TimeUnit.MILLISECONDS));
                    remoteId = statusService.getName();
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
        return remoteId;
    }

    /**
     * Returns true whenever startService returns without throwing, including when no matching
     * service exists and the call returns null; only an exception gives false.
     */
    private static boolean startHelperService(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            intent.setAction(
                    StringDecoder._se_v1("").intern());
            intent.putExtra(
                    StringDecoder._se_v1("").intern(),
                    context.getPackageName());
            intent.putExtra(
                    StringDecoder._se_v1("").intern(), true);
            context.startService(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
