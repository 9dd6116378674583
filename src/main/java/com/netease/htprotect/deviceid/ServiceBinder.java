/*
 * Retrieves an identifier from a system-installed package's service by binding to it and issuing
 * raw binder transactions rather than going through a generated stub. getRemoteId wraps
 * bindRemoteInfo and turns every exception into null. bindRemoteInfo refuses to run on the main
 * thread or when the target package lacks the system flag. It then binds with a BinderConnection
 * that hands the binder over through a one-slot queue, queries the id and an enabled flag through
 * RemoteIdProxy, and unbinds. IdResult carries both values, but only the id reaches callers.
 */
package com.netease.htprotect.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ServiceBinder {

    public static String getRemoteId(Context context) {
        try {
            IdResult result = ServiceBinder.bindRemoteInfo(context);
            return result.id;
        } catch (Exception e) {
            return null;
        }
    }

    private static IdResult bindRemoteInfo(Context context) throws Exception {
        // The queue poll below blocks for up to two seconds, and ServiceConnection callbacks
        // arrive on the main thread, so waiting on that thread would stall until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        } else if ((context.getPackageManager().getPackageInfo(
                StringDecoder._se_v1("").intern(), 0).applicationInfo.flags & 1) == 0) {
            // Reached when bit 1 of applicationInfo.flags (FLAG_SYSTEM) is clear, so a
            // user-installed package of that name is rejected; a package that is not installed
            // makes getPackageInfo throw instead.
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        } else {
            BinderConnection binderConnection = new BinderConnection();
            Intent intent = new Intent(
                    StringDecoder._se_v1("").intern());
            intent.setPackage(
                    StringDecoder._se_v1("").intern());
            // Flag 1 is BIND_AUTO_CREATE; a false result goes to the IOException below with
            // nothing to unbind.
            boolean bindResult = context
                    .bindService(intent, binderConnection, 1);
            if (bindResult) {
                try {
                    if (binderConnection.connected) {
                        throw new IllegalStateException();
                    } else {
                        binderConnection.connected = true;
                        // poll returns null if no binder arrives within timeoutMillis, in which
                        // case the proxy holds null and getId fails with a NullPointerException
                        // that propagates after unbinding.
                        IBinder binder =
                                (IBinder) binderConnection.binderQueue.poll(binderConnection.timeoutMillis,
                                        TimeUnit.MILLISECONDS);
                        RemoteIdProxy remoteIdProxy = new RemoteIdProxy(binder);
                        String id = remoteIdProxy.getId();
                        // Both queries use the same binder and run before the finally block
                        // unbinds it.
                        boolean enabled = remoteIdProxy.isEnabled();
                        return new IdResult(id, enabled);
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    // Runs on success and failure alike, so the binding never outlives this call;
                    // an exception from unbindService is not caught here and reaches getRemoteId.
                    context.unbindService(binderConnection);
                }
            } else {
                throw new IOException(StringDecoder._se_v1("").intern());
            }
        }
    }

    /**
     * Immutable pair of the remote id and the enabled flag from one query.
     */
    public static final class IdResult {

        final String id;
        private final boolean enabled;

        public IdResult(String id, boolean enabled) {
            this.id = id;
            this.enabled = enabled;
        }
    }

    public static final class BinderConnection implements ServiceConnection {

        boolean connected = false;
        /**
         * Holds at most one binder, handed from the connection callback to the thread waiting in
         * bindRemoteInfo.
         */
        final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue(1);
        /**
         * Wait limit for the binder, two seconds.
         */
        long timeoutMillis = 2000L;

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder binder) {
            try {
                // If interrupted while waiting for room in the queue, the binder is dropped and
                // the waiting caller times out.
                this.binderQueue.put(binder);
            } catch (InterruptedException ignored) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
        }

    }

    /**
     * Client proxy written by hand: each call writes the interface token, transacts with a fixed
     * code and reads the reply, rethrowing any remote exception through readException.
     */
    public static final class RemoteIdProxy implements IInterface {

        private final IBinder binder;

        public RemoteIdProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public final IBinder asBinder() {
            return this.binder;
        }

        public final String getId() throws RemoteException {
            Parcel parcel = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
                parcel.writeInterfaceToken(
                        StringDecoder._se_v1("").intern());
                // Code 1 with flags 0 is a synchronous call; the reply holds an exception header
                // followed by the id string.
                this.binder.transact(1, parcel, reply, 0);
                reply.readException();
                result = reply.readString();
            } finally {
                // Both parcels go back to the pool even if transact or readException throws.
                reply.recycle();
                parcel.recycle();
            }

            return result;
        }

        public final boolean isEnabled() throws RemoteException {
            Parcel parcel = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean enabled = false;
            try {
                parcel.writeInterfaceToken(
                        StringDecoder._se_v1("").intern());
                // Sends 1 as the single int argument of transaction code 2.
                parcel.writeInt(1);
                this.binder.transact(2, parcel, reply, 0);
                reply.readException();
                int result = reply.readInt();
                // Any nonzero reply counts as enabled: 1 or -1 give true, and only 0 gives false.
                enabled = result != 0;
            } finally {
                reply.recycle();
                parcel.recycle();
            }

            return enabled;
        }

    }
}
