/*
 * fetchId binds with BIND_AUTO_CREATE, wraps the binder from BinderConnection in a RemoteIdProxy,
 * and makes one transaction to read a string. It unbinds in finally whatever the outcome, and
 * returns null if binding is refused or the call fails.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.H9f741363;

// Binds to a remote service and queries an ID over its binder
public class ServiceIdProvider implements IdProvider2 {

    @Override
    public String fetchId(Context context) {
        Intent intent = new Intent();
        intent.setClassName(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern());

        BinderConnection conn = new BinderConnection();
        // If bindService returns false, nothing was bound, so there is no unbind and null is
        // returned.
        if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            try {
                RemoteIdProxy proxy = new RemoteIdProxy(conn.getBinder());
                return proxy.requestId();
            } catch (InterruptedException | RemoteException e) {
                return null;
            } finally {
                context.unbindService(conn);
            }
        }
        return null;
    }

    public static final class RemoteIdProxy implements IInterface {

        public final IBinder binder;

        public RemoteIdProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String requestId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token must match the descriptor the remote side checks, or the call is
                // rejected.
                data.writeInterfaceToken(H9f741363._se_v1("").intern());
                // Transaction code 1 with flags 0 is a synchronous call that waits for the reply.
                binder.transact(1, data, reply, 0);
                // Rethrows any exception the remote side wrote before the string is read.
                reply.readException();
                return reply.readString();
            } finally {
                // Recycling in finally returns both Parcels to the pool even when the call throws.
                data.recycle();
                reply.recycle();
            }
        }
    }
}
