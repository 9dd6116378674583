/*
 * Obtains an identifier from another app's bound service and returns it, or null on any failure.
 * getIdentifier refuses to run on the main thread and first checks that the target package is
 * installed with a positive version. It then binds, waits for the service binder and hands it to
 * fetchIdentifier. That method sends this app's package name, a hex digest of its first signing
 * certificate and a fixed third string to the query call. Every exception along the way is
 * swallowed, so callers only ever see a string or null.
 */
package com.netease.htprotect.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

public final class IdentifierHelper {

    /**
     * Synchronized on the class, so only one bind-and-wait runs at a time; the calling thread
     * blocks until a binder arrives or the wait times out.
     */
    public static synchronized String getIdentifier(Context context){
        // 不允许在主线程中进行该调用
        if (Looper.myLooper() == Looper.getMainLooper()) return null;
        if (!isVersionSupported(context)) return null;
        String result = null;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
            intent.setAction(StringDecoder._se_v1("").intern());

            ServiceBinderWaiter serviceBinderWaiter = new ServiceBinderWaiter();
            // When bindService returns false, no unbind is attempted and result stays null.
            if (context.bindService(intent, serviceBinderWaiter, Context.BIND_AUTO_CREATE)) {
                try {
                    if (serviceBinderWaiter.bound) {
                        // This could only happen when we bind service twice
                        throw new IllegalStateException();
                    }
                    serviceBinderWaiter.bound = true;
                    // Blocks for at most timeoutMillis; poll yields null on timeout.
                    IBinder serviceBinder = serviceBinderWaiter.binders.poll(serviceBinderWaiter.timeoutMillis, TimeUnit.MILLISECONDS);
                    IProtectQuery protectQuery = IProtectQuery.Stub.asInterface(serviceBinder);
                    result = fetchIdentifier(protectQuery, context);
                } catch (Exception ignored) {
                } finally {
                    try {
                        // Unbinding runs even when the query throws, so the connection is not left
                        // open; errors from the unbind itself are ignored.
                        context.unbindService(serviceBinderWaiter);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    private static String digestSignature(Signature signature) {
        byte[] bytes = signature.toByteArray();
        try {
            MessageDigest mdInst = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            byte[] md = mdInst.digest(bytes);
            StringBuilder hexValue = new StringBuilder();
            for (byte b : md) {
                // Adding 0x100 forces three hex digits and substring(1, 3) keeps the last two, so
                // each byte gives exactly two digits: 0x0A becomes 10a, then 0a.
                hexValue.append(Integer.toHexString(0x0100 + (b & 0x00FF)).substring(1, 3));
            }
            return hexValue.toString();
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm name, gives a null digest.
            return null;
        }
    }

    private static String fetchIdentifier(IProtectQuery protectQuery, Context context) {
        if (protectQuery == null) return null;
        String result = null;
        try {
            String packageName = context.getPackageName();
            String digest = null;
            Signature[] signatures = getSignatures(context, packageName);
            // Only the first signature is digested; with none, digest stays null and is still
            // sent.
            if (signatures != null && signatures.length > 0) {
                digest = digestSignature(signatures[0]);
            }
            result = protectQuery.query(packageName, digest, StringDecoder._se_v1("").intern());
        } catch (Exception ignored) {
        }
        // An empty answer is reported as null, so callers need only a null check.
        if (TextUtils.isEmpty(result)) return null;
        return result;
    }

    private static Signature[] getSignatures(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (Exception e) {
        }
        return null;
    }

    private static boolean isVersionSupported(Context context) {
        boolean supported = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(StringDecoder._se_v1("").intern(), 0);
            // From API 28 the long version code is read, while earlier releases only have the int
            // versionCode; both branches demand at least 1, and a missing package throws and
            // leaves supported false.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                supported = packageInfo != null && packageInfo.getLongVersionCode() >= 1;
            } else {
                supported = packageInfo != null && packageInfo.versionCode > 0;
            }
        } catch (Exception e) {
        }
        return supported;
    }
}
