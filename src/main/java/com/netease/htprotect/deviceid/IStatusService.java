/*
 * Defines a Binder contract with four remote calls: two boolean flags, a name fetch and a void
 * reset. Stub.asInterface returns the same-process object when the descriptor matches and
 * otherwise wraps the binder in Proxy2. Proxy2 sends the interface token under a numeric code and
 * reads the exception marker and any result, while Stub.onTransact reads and writes in the same
 * order on the serving side. Codes are 1 isEnabled, 2 getName, 3 isActive and 4 reset, and both
 * sides must use the same numbers and descriptor.
 */
package com.netease.htprotect.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

public interface IStatusService extends IInterface {

    boolean isEnabled() throws RemoteException;

    boolean isActive() throws RemoteException;

    String getName() throws RemoteException;

    void reset() throws RemoteException;

    abstract class Stub extends Binder implements IStatusService {

        /**
         * A null binder gives null; a matching local object is returned as is, and any other
         * binder gets a Proxy2.
         */
        public static IStatusService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(StringDecoder._se_v1("").intern());
            if (localInterface != null && localInterface instanceof IStatusService) {
                return (IStatusService) localInterface;
            }
            return new Proxy2(binder);
        }

        /**
         * Holds the fallback used when a transaction goes unhandled; it is null until
         * Proxy2.sDefaultImpl is assigned.
         */
        public static IStatusService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor is both the token checked by enforceInterface and the reply to the
            // interface query below.
            String descriptor = StringDecoder._se_v1("").intern();
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            // INTERFACE_TRANSACTION: report the descriptor
                            if (code == 1598968902) {
                                reply.writeString(descriptor);
                                return true;
                            }
                            return super.onTransact(code, data, reply, flags);
                        }
                        // reset returns nothing, so the reply carries only the no-exception
                        // marker.
                        data.enforceInterface(descriptor);
                        reset();
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface(descriptor);
                    boolean isActive = isActive();
                    reply.writeNoException();
                    // Sent as 1 or 0; the proxy reads any nonzero int as true.
                    reply.writeInt(isActive ? 1 : 0);
                    return true;
                }
                data.enforceInterface(descriptor);
                String name = getName();
                reply.writeNoException();
                reply.writeString(name);
                return true;
            }
            data.enforceInterface(descriptor);
            boolean isEnabled = isEnabled();
            reply.writeNoException();
            reply.writeInt(isEnabled ? 1 : 0);
            return true;
        }

        /**
         * Client-side proxy; every call recycles both Parcels in finally, even when the call
         * throws.
         */
        public static final class Proxy2 implements IStatusService {

            private IBinder mRemote;
            public static IStatusService sDefaultImpl;

            public Proxy2(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public final boolean isEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                    boolean result = false;
                    // On an unhandled code 1 with a default implementation set, that
                    // implementation answers instead of the reply.
                    if (!mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isEnabled();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final boolean isActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                    boolean result = false;
                    if (!mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isActive();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                    if (!mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getName();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                    // The condition is the reverse of the others: the reply is read when the
                    // transaction was handled or no default exists, and only an unhandled call
                    // with a default set is delegated. readException is the only read because
                    // reset returns no value.
                    if (mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().reset();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
