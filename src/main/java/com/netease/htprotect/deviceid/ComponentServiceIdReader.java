/*
 * Reads an ID from a service in one fixed package, bound by explicit class name only, through the
 * IIdentifierService binder interface. The flow matches the action-based reader: a package check,
 * then a bind, then a bounded wait for the binder, then the call. Any failure yields null. A
 * successful bind is always followed by an unbind attempt.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.TimeUnit;

/**
 * 通过 Component name 和包名绑定 Service， 获取 ID 靠 Aidl 接口支撑
 *
 */
public final class ComponentServiceIdReader {

    /**
     * 通过 Component name 绑定 Service 并且获取 ID
     * @param ctx 上下文
     * @return 返回的 ID
     */
    public static String getIdViaComponent(Context ctx) {
        String idViaService = null;
        String pkg = StringDecoder._se_v1("").intern();
        try {
            PackageManager pm = ctx.getPackageManager();
            // Acts only as an installed check: a missing package throws, skips the bind and
            // returns null.
            pm.getPackageInfo(pkg, 0);
            Intent i = new Intent();
            i.setClassName(pkg, StringDecoder._se_v1("").intern());
            ServiceBinderWaiter conn = new ServiceBinderWaiter();
            if ((ctx.bindService(i, conn, Context.BIND_AUTO_CREATE)) == false) {
                return null;
            }
            try {
                if (conn.used) {
                    throw new IllegalStateException();
                }
                conn.used = true;
                // Waits at most conn.timeoutMillis for the binder; if none arrives, the exception
                // from the call is swallowed and the ID stays null.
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
