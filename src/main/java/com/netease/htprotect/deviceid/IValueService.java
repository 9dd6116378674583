/*
 * Defines a Binder contract with a single call, getValue, sent under code 1. Stub.asInterface
 * returns the same-process object when the descriptor matches and otherwise wraps the binder in
 * Proxy2. Proxy2 writes the token, sends code 1 and reads the exception marker, then the string,
 * which is the order Stub.onTransact writes them.
 */
package com.netease.htprotect.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

public interface IValueService extends IInterface {

    String getValue() throws RemoteException;

    abstract class Stub extends Binder implements IValueService {

        /**
         * A null binder gives null, a matching local object is returned directly, and anything
         * else is wrapped in Proxy2.
         */
        public static IValueService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(StringDecoder._se_v1("").intern());
            if (localInterface != null && localInterface instanceof IValueService) {
                return (IValueService) localInterface;
            }
            return new Proxy2(binder);
        }

        public static IValueService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only code 1 and the interface query are handled here; every other code falls through
            // to Binder.
            String descriptor = StringDecoder._se_v1("").intern();
            if (code != 1) {
                // INTERFACE_TRANSACTION: report the descriptor
                if (code == 1598968902) {
                    reply.writeString(descriptor);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // The token check comes before getValue, so a call sent with a different descriptor
            // never reaches it.
            data.enforceInterface(descriptor);
            String value = getValue();
            reply.writeNoException();
            reply.writeString(value);
            return true;
        }

        /**
         * Proxy that marshals getValue; sDefaultImpl is static and shared by all instances.
         */
        public static final class Proxy2 implements IValueService {

            private IBinder mRemote;
            public static IValueService sDefaultImpl;

            public Proxy2(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public final String getValue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                    // An unhandled transaction is delegated only when a default implementation is
                    // set; otherwise the reply is read as usual.
                    if (!mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getValue();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
