/*
 * Asks a bound remote service for an identity string, identifying the caller by its package name
 * and a hex digest of its signing certificate. fetchIdentity binds to a fixed component, waits for
 * the binder and sends one transaction through IdentityProxy. After a successful bind it unbinds
 * on every path. The digest is computed once and cached in signatureHash.
 */
package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Binder-based identity query handler.
 */
public class ServiceSignatureClient implements IdProvider2 {
    public final Context context;
    public String signatureHash;

    public ServiceSignatureClient(Context context) {
        this.context = context;
    }

    public final String getSignatureHash() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        if (signatureHash == null) {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed. The result is kept in signatureHash, so later
            // calls skip the package lookup and the digest.
            Signature signature = info.signatures[0];
            byte[] signatureBytes = signature.toByteArray();
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            byte[] digestBytes = digest.digest(signatureBytes);

            StringBuilder hexBuilder = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1, 3) keeps two digits
                // including any leading zero. For example, byte 0x0A gives 0x10A, then "10a", then
                // "0a"; byte -1 masks to 0xFF, giving "1ff" and then "ff".
                hexBuilder.append(Integer.toHexString(0x0100 + (digestBytes[i] & 0x00FF))
                        .substring(1, 3));
            }
            signatureHash = hexBuilder.toString();
        }
        return signatureHash;
    }

    @Override
    public String fetchIdentity(Context ctx) {
        Intent serviceIntent = new Intent(StringDecoder._se_v1("").intern());
        serviceIntent.setComponent(new ComponentName(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
        BinderConnection connection = new BinderConnection();
        boolean bound = ctx.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        // A failed bind returns null without unbinding.
        if (!bound) {
            return null;
        }
        try {
            // An interrupt while waiting for the binder, a missing digest algorithm or package, or
            // a remote error all yield null.
            IdentityProxy proxy = new IdentityProxy(connection.awaitBinder());
            return proxy.queryIdentity(ctx.getPackageName(), getSignatureHash(),
                    StringDecoder._se_v1("").intern());
        } catch (InterruptedException | NoSuchAlgorithmException | PackageManager.NameNotFoundException | RemoteException ignored) {
            return null;
        } finally {
            // Runs after the result and after the null returns alike, so each successful bind is
            // paired with an unbind.
            ctx.unbindService(connection);
        }
    }

    public static final class IdentityProxy implements IInterface {
        public final IBinder remote;
        public IdentityProxy(IBinder remote) {
            this.remote = remote;
        }

        public String queryIdentity(String packageName, String signatureHash, String extra) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token and the three strings are written in an order the remote side's reads
                // must match, and transaction code 1 selects the call.
                data.writeInterfaceToken(StringDecoder._se_v1("").intern());
                data.writeString(packageName);
                data.writeString(signatureHash);
                data.writeString(extra);
                remote.transact(1, data, reply, 0);
                // Rethrows an exception reported by the remote side before the reply string is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels are recycled even when transact or readException throws.
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
