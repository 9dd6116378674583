/*
 * Gets a device identifier in two steps. It returns a global setting if that is non-empty.
 * Otherwise it binds a service and makes one blocking binder call, transaction 1, whose reply
 * string becomes the result. If the service path fails, the result is whatever the settings read
 * gave, which may be null or empty.
 */
package app.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9f741363;

public class OaidFetcher
        implements IdProvider2 {

    /**
     * Small client proxy that writes only the interface token and reads back a single string.
     */
    public static final class IdProxy
        implements IInterface {

        public final IBinder remote;

        public IdProxy(IBinder backup) {
            this.remote = backup;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String getIdentifier() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(H9f741363._se_v1("").intern());
                // Flags 0 makes the call synchronous. readException must run before readString,
                // because the reply starts with the exception header.
                remote.transact(1, data, reply, 0);
                reply.readException();
                String result = reply.readString();
                return result;
            } finally {
                // Recycled in finally so pooled parcels are returned even when the call throws.
                data.recycle();
                reply.recycle();
            }
        }

    }

    @Override
    public String getIdentifier(Context context) {
        String result = null;

        // This catch takes Throwable, so even errors from the settings read fall through to the
        // service path.
        try {
            ContentResolver cr = context.getContentResolver();
            result = Settings.Global.getString(cr, H9f741363._se_v1("").intern());
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Throwable t) {
            // ignored
        }

        Intent intent = new Intent(H9f741363._se_v1("").intern());
        intent.setPackage(H9f741363._se_v1("").intern());

        BinderConnection connection = new BinderConnection();
        // If binding fails, result keeps the value from the settings read.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // getBinder declares InterruptedException. That exception and remote failures are
                // both caught below and leave result unchanged.
                IBinder binder = connection.getBinder();
                IdProxy proxy = new IdProxy(binder);
                result = proxy.getIdentifier();
            } catch (RemoteException | InterruptedException e) {
                // ignored
            } finally {
                // Unbinds whenever binding succeeded, whatever the call did.
                context.unbindService(connection);
            }
        }

        return result;
    }

}
