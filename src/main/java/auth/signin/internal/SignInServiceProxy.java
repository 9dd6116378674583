package auth.signin.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import binder.BaseProxy;
import binder.ParcelUtils;

public final class SignInServiceProxy extends BaseProxy implements IInterface {

    public SignInServiceProxy(IBinder iBinder) {
        super(iBinder, StringDecoder.decode("").intern());
    }

    public final void requestSignIn(SignInRequest signInRequest, SignInCallback callback) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, signInRequest);
        ParcelUtils.writeStrongInterface(parcel, callback);
        transact(12, parcel);
    }
}
