package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

public class RemoteIdClient implements IdProvider2 {
    @Override
    public String fetchRemoteId(Context context) {
        Intent startIntent = new Intent();
        String serviceClass = StringDecoder._se_v1("")
                .intern();
        String servicePackage = StringDecoder._se_v1("")
                .intern();
        startIntent.setClassName(servicePackage, serviceClass);
        startIntent.setAction(StringDecoder._se_v1("")
                .intern());
        String callerPackage = context.getPackageName();
        String clientKey = StringDecoder._se_v1("")
                .intern();
        startIntent.putExtra(clientKey, callerPackage);
        startIntent.putExtra(StringDecoder._se_v1("")
                .intern(), true);

        try {
            context.startService(startIntent);
        } catch (Exception e) {
            // ignore
        }

        BinderConnection connection = new BinderConnection();
        Intent bindIntent = new Intent();
        bindIntent.setClassName(servicePackage, StringDecoder._se_v1("")
                .intern());
        bindIntent.setAction(StringDecoder._se_v1("")
                .intern());
        bindIntent.putExtra(clientKey, context.getPackageName());

        boolean bound = context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        if (bound) {
            try {
                RemoteIdProxy proxy = new RemoteIdProxy(connection.awaitBinder());
                return proxy.getRemoteId();
            } catch (InterruptedException | RemoteException ignored) {
            } finally {
                context.unbindService(connection);
            }
        }
        return null;
    }

    public static final class RemoteIdProxy implements IInterface {
        public final IBinder remote;

        public RemoteIdProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String getRemoteId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                String token = StringDecoder._se_v1("")
                        .intern();
                data.writeInterfaceToken(token);
                remote.transact(3, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
}
