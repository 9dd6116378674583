/*
 * Gets a device identifier in two steps. It first reads a global setting and returns it if it is
 * non-empty. Otherwise it binds a service, registers a callback binder with transaction 2 and
 * waits up to three seconds for onComplete to put a string on a queue. It then unbinds.
 * isServiceInstalled separately checks that the target package exists and offers a service for an
 * action.
 */
package app.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9f741363;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IdentifierFetcher implements IdProvider2 {

    /**
     * Returns true only when the package is installed and at least one service answers the query.
     * A missing package, or an empty query result, gives false.
     */
    public static boolean isServiceInstalled(Context context) {
        String packageName = H9f741363._se_v1("").intern();
        try {
            PackageManager pm = context.getPackageManager();
            // Called only for its exception: getPackageInfo throws NameNotFoundException when the
            // package is absent.
            pm.getPackageInfo(packageName, 0);
            Intent mintent = new Intent(H9f741363._se_v1("").intern());
            mintent.setPackage(packageName);
            List infos = pm.queryIntentServices(mintent, 0);
            boolean unavailable = infos.isEmpty();
            if (!unavailable) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        return false;
    }

    /**
     * Client side of the exchange: sends calls to the service over the remote binder.
     */
    public static final class CallbackProxy
        extends Binder implements IInterface {

        public final IBinder remote;

        public CallbackProxy(IBinder remote) {
            this.remote = remote;
        }

        /**
         * Writes the interface token and then the callback binder, so the service can call back
         * into cb later. readException rethrows any exception the service reported.
         */
        public void registerCallback(CallbackStub cb)
            throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(H9f741363._se_v1("").intern());
                _data.writeStrongBinder(cb);
                // Transaction 2 hands the callback binder to the remote service
                remote.transact(2, _data, _reply, 0);
                _reply.readException();
            } finally {
                // Parcels come from a pool and are recycled even when transact or readException
                // throws.
                _data.recycle();
                _reply.recycle();
            }
        }

        @Override
        public IBinder asBinder() { return remote; }

    }

    /**
     * Receiving side of the callback: decodes transactions sent by the service and passes them to
     * the abstract handlers.
     */
    public abstract static class CallbackStub
        extends Binder implements IInterface {

        private static final String DESCRIPTOR =
                H9f741363._se_v1("").intern();

        public CallbackStub() {
            // attachInterface lets queryLocalInterface return this object for the descriptor.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() { return this; }

        @Override
        public boolean onTransact(
                int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query, so the caller can check which interface
                // this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 1: {
                    // enforceInterface throws unless the sender's token matches DESCRIPTOR. Fields
                    // must then be read in exactly the order the sender wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    // Booleans travel as an int, and any non-zero value means true.
                    boolean _arg2 = data.readInt() != 0;
                    float _arg3 = data.readFloat();
                    double _arg4 = data.readDouble();
                    String _arg5 = data.readString();
                    onValues(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    Bundle _arg1;
                    // A leading int says whether a Bundle follows. Zero gives null, and no Bundle
                    // data is read.
                    if (0 != data.readInt()) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onComplete(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code goes to the base Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        public abstract void onValues(
            int level, long freeSize, boolean isCharging, float batteryLevel,
            double lon, String network);

        public abstract void onComplete(int state, Bundle ctx);

    }

    @Override
    public String getIdentifier(Context context) {
        // If the service path fails or times out, the result is whatever the settings read left
        // here: null or an empty string.
        String result = null;

        try {
            // A failure reading the setting is swallowed and the service path is tried instead. A
            // null or empty value also falls through.
            ContentResolver cr = context.getContentResolver();
            result = Settings.Global.getString(cr, H9f741363._se_v1("").intern());
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
            // ignored
        }

        Intent intent = new Intent();
        intent.setAction(H9f741363._se_v1("").intern());
        intent.setPackage(H9f741363._se_v1("").intern());

        BinderConnection connection = new BinderConnection();
        // When bindService returns false the service path is skipped.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                CallbackProxy proxy = new CallbackProxy(connection.getBinder());
                // The queue carries the result from the binder thread that runs onComplete to this
                // waiting thread.
                BlockingQueue<String> queue = new LinkedBlockingQueue<>();
                ResultCallback callback = new ResultCallback(queue);
                proxy.registerCallback(callback);
                // Waits at most 3 seconds. poll returns null on timeout, so a slow service gives
                // null.
                result = queue.poll(3, TimeUnit.SECONDS);
            } catch (RemoteException | InterruptedException e) {
                // ignored
            } finally {
                // Once binding succeeded, the service is unbound in every case, including timeout
                // and exceptions.
                context.unbindService(connection);
            }
        }

        return result;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing fetcher.
     */
    public class ResultCallback
        extends CallbackStub {

        public BlockingQueue queue;

        public ResultCallback(BlockingQueue queue) {
            this.queue = queue;
        }

        /**
         * Value reports are ignored; only onComplete produces a result.
         */
        @Override
        public void onValues(
                int level, long freeSize, boolean isCharging, float batteryLevel,
                double lon, String network) { }

        @Override
        public void onComplete(int state, Bundle ctx) {
            // A non-zero state or a missing Bundle queues an empty string. The waiting poll then
            // returns at once with it instead of timing out.
            String result = (state != 0 || ctx == null) ?
                    "" :
                    ctx.getString(H9f741363._se_v1("").intern());
            try {
                // The queue passed in is an unbounded LinkedBlockingQueue, so put does not wait
                // for space. getIdentifier reads only one entry.
                queue.put(result);
            } catch (InterruptedException e) {
                // ignored
            }
        }

    }

}
