/*
 * Asks a separate bound service for an identifier tied to this app's package name. fetchServiceId
 * binds by explicit component alone, with no action. It passes the caller's package name through
 * PackageIdServiceProxy.readPackageId and unbinds afterwards. A refused bind, or a call that fails
 * or is interrupted, returns null.
 */
package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.H9f741363;

public class ServicePackageIdProvider implements IdProvider2 {
    @Override
    public String fetchServiceId(Context context) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(H9f741363._se_v1("")
                .intern(), H9f741363._se_v1("")
                .intern()));

        final BinderConnection binderConnection = new BinderConnection();

        if (context.bindService(intent, binderConnection, Context.BIND_AUTO_CREATE)) {
            try {
                return new PackageIdServiceProxy(binderConnection.getBinder()).readPackageId(context.getPackageName());

            } catch (RemoteException | InterruptedException ignored) {
            } finally {
                // Released whether the call succeeds or throws, but reached only after a
                // successful bind.
                context.unbindService(binderConnection);
            }
        }
        return null;

    }

    public static final class PackageIdServiceProxy implements IInterface {
        public final IBinder binder;

        public PackageIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String readPackageId(String packageName) throws RemoteException {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(H9f741363._se_v1("")
                        .intern());
                // Parcels are read back in write order, so the interface token goes first and the
                // package name second.
                data.writeString(packageName);
                // Code 2 with flags 0 blocks until the reply parcel is filled.
                binder.transact(2, data, reply, 0);
                reply.readException();
                // Yields null if the service wrote a null string.
                return reply.readString();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
}
