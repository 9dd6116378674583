/*
 * Binder contract for a remote string source with eight queries, three of which take an int
 * position. asInterface gives callers either the in-process Stub or a Proxy2. A Proxy2 call writes
 * the interface token and any position into a parcel, sends it under that method's transaction
 * code, and reads back an exception marker and then a string. Stub.onTransact does the reverse on
 * the service side: it checks the token, reads the position, calls the implementation and writes
 * the marker and the result. The token, the codes and the argument order must match on both sides
 * for any call to succeed.
 */
package com.netease.mobsec.poly;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

public interface DeviceInfoService extends IInterface {

    public String getVersion() throws RemoteException;

    public String getSerialAt(int position) throws RemoteException;

    public String getVersionAt(int position) throws RemoteException;

    public String getNameAt(int position) throws RemoteException;

    public String getName() throws RemoteException;

    public String getCode() throws RemoteException;

    public String getSerial() throws RemoteException;

    public String getToken() throws RemoteException;

    /**
     * Service-side base class: a subclass supplies the eight queries, and incoming transactions
     * are dispatched to them by code.
     */
    public static abstract class Stub extends Binder implements DeviceInfoService {

        private static final String DESCRIPTOR = "";

        /**
         * Each code tags one call on the wire, and a proxy and the service it reaches must use the
         * same values, so renumbering breaks calls to a service that is already running. The codes
         * are 1, 2, 3, 4, 7, 9, 11 and 13, and none of them equals INTERFACE_TRANSACTION.
         */
        public static final int TRANSACTION_getName = 7;

        public static final int TRANSACTION_getVersion = 1;

        public static final int TRANSACTION_getSerialAt = 2;

        public static final int TRANSACTION_getVersionAt = 3;

        public static final int TRANSACTION_getNameAt = 4;

        public static final int TRANSACTION_getCode = 9;

        public static final int TRANSACTION_getSerial = 11;

        public static final int TRANSACTION_getToken = 13;

        /**
         * Attaching this object under the descriptor lets queryLocalInterface find it in the same
         * process, so asInterface returns it directly with no parceling. This descriptor must
         * match the token that proxies write.
         */
        public Stub() {
            String descriptor = StringDecoder._se_v1("").intern();
            this.attachInterface(this, descriptor);
        }

        /**
         * Returns null for a null binder, and the local object when the binder lives in this
         * process and implements this interface. Otherwise it returns a new Proxy2 that wraps the
         * binder, so callers must handle the null case.
         */
        public static DeviceInfoService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            String descriptor = StringDecoder._se_v1("").intern();
            IInterface iin = obj.queryLocalInterface(descriptor);
            if (((iin != null) && (iin instanceof DeviceInfoService))) {
                return ((DeviceInfoService) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for each code handled here after writing the reply. Any other code goes to
         * Binder.onTransact, which handles the framework's own codes.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = StringDecoder._se_v1("").intern();
            switch (code) {
                // Answers the framework's descriptor query without a token check, since that
                // caller is asking which interface this binder is.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    // enforceInterface throws SecurityException when the caller's token differs,
                    // so a mismatched client gets an error instead of a misread parcel.
                    data.enforceInterface(descriptor);
                    String _result = this.getVersion();
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getSerialAt: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // The position is read after the token, in the order Proxy2 writes it. It is
                    // passed through unchecked, so any range handling is up to the implementation.
                    _arg0 = data.readInt();
                    String _result = this.getSerialAt(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getVersionAt: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _result = this.getVersionAt(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNameAt: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _result = this.getNameAt(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 7 is deliberately out of sequence with its declaration order; only the
                // numeric value must match Proxy2.
                case TRANSACTION_getName: {
                    data.enforceInterface(descriptor);
                    String _result = this.getName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCode: {
                    data.enforceInterface(descriptor);
                    String _result = this.getCode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getSerial: {
                    data.enforceInterface(descriptor);
                    String _result = this.getSerial();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Code 13 is the highest handled here. A code between the listed ones, such as 5,
                // falls through to the superclass.
                case TRANSACTION_getToken: {
                    data.enforceInterface(descriptor);
                    String _result = this.getToken();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy2 implements DeviceInfoService {
            private final IBinder mRemote;

            public Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getName() throws RemoteException {
              // Parcels come from a pool and are recycled in finally, so they go back even when
              // transact or readException throws. Writing the token before any arguments, then
              // reading the marker before the string, mirrors onTransact.
              Parcel _data = Parcel.obtain();
              Parcel _reply = Parcel.obtain();
              String _result;
              String descriptor = StringDecoder._se_v1("").intern();
              try {
                  _data.writeInterfaceToken(descriptor);
                  mRemote.transact(Stub.TRANSACTION_getName, _data, _reply, 0);
                  // readException rethrows an exception that the service wrote in place of the
                  // marker, so _result is read only on success.
                  _reply.readException();
                  _result = _reply.readString();
              } finally {
                  _reply.recycle();
                  _data.recycle();
              }
              return _result;
            }

            /**
             * Returns the same descriptor that every call writes as its interface token.
             */
            public String getInterfaceDescriptor() {
              String descriptor = StringDecoder._se_v1("").intern();
              return descriptor;
            }

            @Override
            public String getVersion() throws RemoteException {
                // Sends code 1; getServiceString calls this for type 1.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                String descriptor = StringDecoder._se_v1("").intern();
                try {
                    _data.writeInterfaceToken(descriptor);
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getSerialAt(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                String descriptor = StringDecoder._se_v1("").intern();
                try {
                    _data.writeInterfaceToken(descriptor);
                    // The position goes after the token because onTransact reads it in that order.
                    // getVersionAt and getNameAt use the same layout under their own codes.
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_getSerialAt, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVersionAt(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                String descriptor = StringDecoder._se_v1("").intern();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_getVersionAt, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                String descriptor = StringDecoder._se_v1("").intern();
                try {
                    _data.writeInterfaceToken(descriptor);
                    // transact throws RemoteException, for instance when the service process has
                    // died, and the finally block still recycles both parcels.
                    mRemote.transact(Stub.TRANSACTION_getCode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                String descriptor = StringDecoder._se_v1("").intern();
                try {
                    _data.writeInterfaceToken(descriptor);
                    // Same single-string exchange as getName, under code 13.
                    mRemote.transact(Stub.TRANSACTION_getToken, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getNameAt(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                String descriptor = StringDecoder._se_v1("").intern();
                try {
                    _data.writeInterfaceToken(descriptor);
                    // The int is written before transact, so a change in argument order must be
                    // made here and in the matching onTransact case together.
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_getNameAt, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getSerial() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                String descriptor = StringDecoder._se_v1("").intern();
                try {
                    _data.writeInterfaceToken(descriptor);
                    // Code 11 must match TRANSACTION_getSerial on the service side, or the call
                    // reaches a different method or falls to the superclass.
                    mRemote.transact(Stub.TRANSACTION_getSerial, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
