/*
 * Fetches an id by binding to a fixed service component and calling transaction code 1 through
 * RemoteProxy, which writes an interface token and reads back a string. fetchId returns null if
 * binding fails or if the call is interrupted or raises RemoteException. Once binding succeeds, it
 * always unbinds.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

public class ServiceIdProvider2 implements IdProvider2 {

    public static final class RemoteProxy implements IInterface {
        public final IBinder remote;

        public RemoteProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public String readId() throws RemoteException {
            String str = "";
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecoder._se_v1(str).intern());
                // Flag 0 makes this a synchronous call. readException then rethrows any exception
                // reported by the remote side before the string is read.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels are recycled even when the call throws.
                data.recycle();
                reply.recycle();
            }
        }
    }

    @Override
    public String fetchId(Context context) {
        Intent intent = new Intent();
        String str = "";
        intent.setClassName(StringDecoder._se_v1(str).intern(), StringDecoder._se_v1(str).intern());
        BinderConnection connection = new BinderConnection();
        // Flag 1 is Context.BIND_AUTO_CREATE. When bindService returns false, there is nothing to
        // unbind.
        if (!context.bindService(intent, connection, 1)) {
            return null;
        }
        try {
            // getBinder may block until the connection arrives, and can throw
            // InterruptedException.
            return new RemoteProxy(connection.getBinder()).readId();
        } catch (InterruptedException | RemoteException unused) {
            return null;
        } finally {
            context.unbindService(connection);
        }
    }
}
