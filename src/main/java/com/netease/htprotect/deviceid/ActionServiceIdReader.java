/*
 * Binds to a service in one fixed package, addressed by both an action and an explicit component,
 * and asks it for an ID over the IIdentifierService binder interface. If the package is not
 * installed or the bind is refused, the result is null. Any error while waiting for the binder or
 * calling it also leaves the result null. After a successful bind the connection is unbound in a
 * finally block, whatever the call returned.
 */
package com.netease.htprotect.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.TimeUnit;

/**
 * 通过 Action 和包名绑定 Service， 获取 ID 靠 Aidl 接口支撑
 *
 */
public final class ActionServiceIdReader {

    /**
     * 通过 Intent 绑定 Service 并且获取 ID
     * @param ctx 上下文
     * @return 返回的 ID
     */
    public static String getIdViaAction(Context ctx) {
        String idViaService = null;
        String pkg = StringDecoder._se_v1("").intern();
        try {
            PackageManager pm = ctx.getPackageManager();
            // The result is discarded; this call only throws NameNotFoundException when the
            // package is absent, which lands in the outer catch and returns null before any bind
            // is tried.
            pm.getPackageInfo(pkg, 0);
            Intent i = new Intent();
            i.setAction(StringDecoder._se_v1("").intern());
            ComponentName cn = new ComponentName(pkg, StringDecoder._se_v1("").intern());
            i.setComponent(cn);
            ServiceBinderWaiter conn = new ServiceBinderWaiter();
            if ((ctx.bindService(i, conn, Context.BIND_AUTO_CREATE)) == false) {
                return null;
            }
            try {
                if (conn.used) {
                    throw new IllegalStateException();
                }
                conn.used = true;
                // poll blocks the calling thread for up to conn.timeoutMillis waiting for the
                // binder the connection receives; a timeout or failed call is swallowed below.
                IIdentifierService service = IIdentifierService.ServiceStub.
                        asInterface(conn.binderQueue.poll(conn.timeoutMillis, TimeUnit.MILLISECONDS));
                idViaService = service.getOaid();
            } catch (Exception ignore) {
            } finally {
                try {
                    ctx.unbindService(conn);
                } catch (Exception ignore) {
                }
            }
        } catch (Exception e) {
        }
        return idViaService;
    }
}
