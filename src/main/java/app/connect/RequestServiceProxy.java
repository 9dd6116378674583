/*
 * Sends a GetServiceRequest and a callback binder to a remote service in one binder call, and
 * rethrows any failure unchanged.
 */
package app.connect;

import android.os.IBinder;
import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;

public final class RequestServiceProxy implements ServiceInterface {
    public final IBinder remote;

    public RequestServiceProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public final void sendRequest(ServiceCallbacks callback, GetServiceRequest request) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // A leading 1 or 0 tells the receiver whether a request body follows, so a null
                // request still produces a readable parcel.
                if (request != null) {
                    data.writeInt(1);
                    GetServiceRequestCreator.writeToParcel(request, data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(46, data, reply, 0);
                // readException turns an exception reported by the remote side into a local throw
                // before the parcels are recycled.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable e) {
            // rethrow never returns; the throw keyword only satisfies the compiler, and a
            // RemoteException passes out although sendRequest declares none.
            throw rethrow(e);
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    // Rethrows the throwable as is, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
