/*
 * Receives incoming binder calls for a sign-in callback and turns them into Java calls. The
 * constructor registers the stub with StubBase under a descriptor string. Each incoming
 * transaction reaches dispatchTransaction, which unmarshals the arguments for its code and checks
 * that nothing is left in the parcel. Only code 8 is passed on, to onSignInResponse, which
 * subclasses implement through SignInCallback.
 */
package auth.signin.internal;

import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import app.location.StubBase;
import app.location.ParcelUtil;
import app.keys.Status2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbackStub extends StubBase implements SignInCallback {
    public SignInCallbackStub() {
        super(StringDecoder.decode("").intern());
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (i) {
            case 3:
                Status2 status2 = (Status2) ParcelUtil.readParcelable(parcel, Status2.CREATOR);
                ResolveResult resolveResult = (ResolveResult) ParcelUtil.readParcelable(parcel, ResolveResult.CREATOR);
                // Arguments are read in the order the sender wrote them, and enforceNoDataAvail
                // then rejects a parcel that has trailing bytes.
                ParcelUtil.enforceNoDataAvail(parcel);
                break;
            case 4:
                Status status = (Status) ParcelUtil.readParcelable(parcel, Status.CREATOR);
                ParcelUtil.enforceNoDataAvail(parcel);
                break;
            case 6:
                Status status3 = (Status) ParcelUtil.readParcelable(parcel, Status.CREATOR);
                ParcelUtil.enforceNoDataAvail(parcel);
                break;
            case 7:
                Status status4 = (Status) ParcelUtil.readParcelable(parcel, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) ParcelUtil.readParcelable(parcel, GoogleSignInAccount.CREATOR);
                ParcelUtil.enforceNoDataAvail(parcel);
                break;
            case 8:
                SignInResponse signInResponse = (SignInResponse) ParcelUtil.readParcelable(parcel, SignInResponse.CREATOR);
                ParcelUtil.enforceNoDataAvail(parcel);
                onSignInResponse(signInResponse);
                break;
            case 9:
                AuthStatus authStatus = (AuthStatus) ParcelUtil.readParcelable(parcel, AuthStatus.CREATOR);
                ParcelUtil.enforceNoDataAvail(parcel);
                break;
            default:
                return false;
        }
        parcel2.writeNoException();
        return true;
    }
}
