/*
 * Sends sign-in requests to the remote service over a binder, with ProxyBase supplying the parcel
 * and the transaction handling.
 */
package auth.signin.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import app.location.ProxyBase;
import app.location.ParcelUtil;

public final class SignInServiceProxy extends ProxyBase implements IInterface {

    public SignInServiceProxy(IBinder iBinder) {
        super(iBinder, StringDecoder.decode("").intern());
    }

    /**
     * Writes the request first and then the callback binder, the order the receiving side must
     * read them in, and sends both as transaction 12.
     */
    public final void requestSignIn(SignInRequest signInRequest, SignInCallback callback) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtil.writeParcelable(parcel, signInRequest);
        ParcelUtil.writeInterface(parcel, callback);
        transact(12, parcel);
    }
}
