/*
 * Declares a Binder interface with three remote queries, two returning strings and one returning a
 * flag, plus the stub and proxy that carry them between processes. A caller turns an IBinder into
 * this interface with asInterface, which reuses an object the binder reports for _se_v1 and
 * otherwise wraps the binder in a ServiceProxy. Each proxy method writes the descriptor into a
 * Parcel, sends a numbered transaction, then reads an exception marker and the value. The stub's
 * onTransact checks the same descriptor, calls the matching method and writes the reply in that
 * same order. If a transaction returns false, the proxy falls back to the static sDefaultImpl when
 * one is set.
 */
package com.netease.htprotect.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

public interface IIdentifierService extends IInterface {
    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    abstract class ServiceStub extends Binder implements IIdentifierService {
        /**
         * Descriptor shared by both sides: every request starts with it, and enforceInterface
         * rejects a Parcel whose token differs, so stub and proxy must hold the same value.
         */
        private static final String _se_v1 = StringDecoder._se_v1("").intern();
        /**
         * Transaction codes that proxy and stub must agree on; renumbering one side alone would
         * send a call to the wrong method.
         */
        private static final int QUERY_SUPPORT = 1;
        private static final int QUERY_VAID = 2;
        private static final int QUERY_OAID = 3;

        public ServiceStub() {
        }

        public static IIdentifierService asInterface(IBinder iBinder) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(_se_v1);
                return (IIdentifierService) ((iInterface != null && iInterface instanceof IIdentifierService) ? iInterface : new ServiceProxy(iBinder));
            }
        }

        public static IIdentifierService getDefaultImpl() {
            return ServiceProxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case QUERY_SUPPORT:
                    data.enforceInterface(_se_v1);
                    boolean supported = this.isSupported();
                    // The no-exception marker must precede the value, because the proxy calls
                    // readException before reading the result and would misread the Parcel
                    // otherwise.
                    reply.writeNoException();
                    // The flag travels as an int, 1 for true and 0 for false; the proxy treats any
                    // nonzero value as true.
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                case QUERY_VAID:
                    data.enforceInterface(_se_v1);
                    String vaid = this.getVaid();
                    reply.writeNoException();
                    reply.writeString(vaid);
                    return true;
                case QUERY_OAID:
                    data.enforceInterface(_se_v1);
                    String oaid = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(oaid);
                    return true;
                // This code skips enforceInterface and reads nothing from data; it only writes the
                // descriptor back, so a client can learn which interface the binder serves.
                case 1598968902:
                    reply.writeString(_se_v1);
                    return true;
                default:
                    // Codes not handled above go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class ServiceProxy implements IIdentifierService {
            /**
             * Process-wide fallback used by all three proxy methods when transact returns false;
             * null means there is no fallback.
             */
            public static IIdentifierService sDefaultImpl;
            /**
             * The remote binder, set once in the constructor and returned by asBinder.
             */
            private android.os.IBinder mRemote;

            public ServiceProxy(android.os.IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public final android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final boolean isSupported() throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IIdentifierService.ServiceStub._se_v1);
                    android.os.IBinder b = this.mRemote;

                    // A false return from transact means the code wasn't handled; if a default
                    // implementation exists, it answers the call and reply is left unread,
                    // otherwise the method goes on to readException.
                    if (!b.transact(ServiceStub.QUERY_SUPPORT, data, reply, 0) && IIdentifierService.ServiceStub.getDefaultImpl() != null) {
                        return IIdentifierService.ServiceStub.getDefaultImpl().isSupported();
                    }

                    // Rethrows any exception the service wrote in place of the no-exception
                    // marker.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both Parcels come from a pool and are returned on every path, including the
                    // fallback return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getVaid() throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IIdentifierService.ServiceStub._se_v1);
                    android.os.IBinder b = this.mRemote;

                    if (!b.transact(ServiceStub.QUERY_VAID, data, reply, 0) && IIdentifierService.ServiceStub.getDefaultImpl() != null) {
                        return IIdentifierService.ServiceStub.getDefaultImpl().getVaid();
                    }

                    reply.readException();
                    // The string may be null if the service wrote null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getOaid() throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IIdentifierService.ServiceStub._se_v1);
                    android.os.IBinder b = this.mRemote;

                    if (!b.transact(ServiceStub.QUERY_OAID, data, reply, 0) && IIdentifierService.ServiceStub.getDefaultImpl() != null) {
                        return IIdentifierService.ServiceStub.getDefaultImpl().getOaid();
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
