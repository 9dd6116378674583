/*
 * Defines a Binder contract with five remote calls: two string lookups that take a key, a plain
 * string fetch, a name fetch and a readiness flag. A client turns a raw IBinder into this
 * interface through Stub.asInterface, which hands back the same-process object when one is
 * registered and otherwise wraps the binder in Proxy2. Proxy2 writes the interface token and any
 * key into a Parcel, sends it under a numeric code, then reads an exception marker followed by the
 * result. Stub.onTransact on the serving side reads and writes in that same order, so both sides
 * must agree on codes 1 to 5 and on the descriptor string.
 */
package com.netease.htprotect.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

public interface IInfoService extends IInterface {

    String getInfoByKey(String key) throws RemoteException;

    String getInfo() throws RemoteException;

    boolean isReady() throws RemoteException;

    String getName() throws RemoteException;

    String getNameByKey(String key) throws RemoteException;

    /**
     * A service extends Stub and supplies the five methods; onTransact unpacks each incoming call
     * and dispatches on its code.
     */
    abstract class Stub extends Binder implements IInfoService {

        /**
         * A null binder gives null. A binder whose local interface matches is returned directly,
         * so its calls skip marshalling, and any other binder gets a new Proxy2.
         */
        public static IInfoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // The local lookup succeeds only when this descriptor equals the one the service
            // object was registered under.
            IInterface localInterface = binder.queryLocalInterface(StringDecoder._se_v1("").intern());
            if (localInterface != null && localInterface instanceof IInfoService) {
                return (IInfoService) localInterface;
            }
            return new Proxy2(binder);
        }

        /**
         * Proxy2 delegates to this object when a transaction goes unhandled; it stays null unless
         * something assigns Proxy2.sDefaultImpl.
         */
        public static IInfoService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes map as 1 getInfoByKey, 2 getInfo, 3 getNameByKey, 4 getName and 5 isReady,
            // matching the codes Proxy2 sends.
            String descriptor = StringDecoder._se_v1("").intern();
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                // INTERFACE_TRANSACTION: report the descriptor
                                if (code == 1598968902) {
                                    reply.writeString(descriptor);
                                    return true;
                                }
                                // Codes outside this set go to Binder's own handling.
                                return super.onTransact(code, data, reply, flags);
                            }
                            // enforceInterface rejects a Parcel whose token differs from the
                            // descriptor before the method runs.
                            data.enforceInterface(descriptor);
                            boolean isReady = isReady();
                            reply.writeNoException();
                            // Booleans travel as an int, 1 for true and 0 for false; the proxy
                            // treats any nonzero value as true.
                            reply.writeInt(isReady ? 1 : 0);
                            return true;
                        }
                        data.enforceInterface(descriptor);
                        String name = getName();
                        reply.writeNoException();
                        reply.writeString(name);
                        return true;
                    }
                    data.enforceInterface(descriptor);
                    // The key sits right after the token, the order in which Proxy2.getNameByKey
                    // writes it.
                    String nameByKey = getNameByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(nameByKey);
                    return true;
                }
                data.enforceInterface(descriptor);
                String info = getInfo();
                reply.writeNoException();
                reply.writeString(info);
                return true;
            }
            data.enforceInterface(descriptor);
            String infoByKey = getInfoByKey(data.readString());
            reply.writeNoException();
            reply.writeString(infoByKey);
            return true;
        }

        /**
         * Client-side proxy for a remote binder. Each call obtains two Parcels and recycles both
         * in finally, so they go back to the pool even when transact or readException throws.
         */
        public static final class Proxy2 implements IInfoService {

            private IBinder mRemote;
            /**
             * Static, so it is shared by every Proxy2 and read through Stub.getDefaultImpl.
             */
            public static IInfoService sDefaultImpl;

            public Proxy2(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public final String getInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                    // transact returns false when the remote side did not handle code 2; only
                    // then, and only when a default implementation is set, the call is delegated
                    // instead of reading the reply.
                    if (!mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getInfo();
                    }
                    // readException rethrows an exception the service wrote in place of the
                    // no-exception marker, so the string is read only from a normal reply.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getInfoByKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                    data.writeString(key);
                    // Code 1, with the key written after the token, in the order onTransact reads
                    // them.
                    if (!mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getInfoByKey(key);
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

            @Override
            public final boolean isReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                    boolean result = false;
                    // Code 5; result stays false unless the reply int is nonzero, for example 1
                    // gives true and 0 gives false.
                    if (!mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isReady();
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
                    // Code 4 carries no argument, only the token.
                    if (!mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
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
            public final String getNameByKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                    data.writeString(key);
                    // Code 3 sends the key like getInfoByKey but routes to getNameByKey on the
                    // serving side.
                    if (!mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNameByKey(key);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
