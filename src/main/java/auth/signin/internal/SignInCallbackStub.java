package auth.signin.internal;

import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;

import binder.BaseStub;
import binder.ParcelUtils;
import app.keys.Status2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbackStub extends BaseStub implements SignInCallback {
    public SignInCallbackStub() {
        super(StringDecoder.decode("").intern());
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        switch (i) {
            case 3:
                Status2 status2 = (Status2) ParcelUtils.readParcelable(parcel, Status2.CREATOR);
                ResolveResult resolveResult = (ResolveResult) ParcelUtils.readParcelable(parcel, ResolveResult.CREATOR);
                ParcelUtils.finishReading(parcel);
                break;
            case 4:
                Status status = (Status) ParcelUtils.readParcelable(parcel, Status.CREATOR);
                ParcelUtils.finishReading(parcel);
                break;
            case 6:
                Status status3 = (Status) ParcelUtils.readParcelable(parcel, Status.CREATOR);
                ParcelUtils.finishReading(parcel);
                break;
            case 7:
                Status status4 = (Status) ParcelUtils.readParcelable(parcel, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) ParcelUtils.readParcelable(parcel, GoogleSignInAccount.CREATOR);
                ParcelUtils.finishReading(parcel);
                break;
            case 8:
                SignInResponse signInResponse = (SignInResponse) ParcelUtils.readParcelable(parcel, SignInResponse.CREATOR);
                ParcelUtils.finishReading(parcel);
                onSignInResponse(signInResponse);
                break;
            case 9:
                AuthStatus authStatus = (AuthStatus) ParcelUtils.readParcelable(parcel, AuthStatus.CREATOR);
                ParcelUtils.finishReading(parcel);
                break;
            default:
                return false;
        }
        parcel2.writeNoException();
        return true;
    }
}
