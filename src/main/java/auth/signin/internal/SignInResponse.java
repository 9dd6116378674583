/*
 * Holds the sign-in service's version code, connection result and account response; writeToParcel
 * writes them in that order, and CREATOR reads them back in the same order.
 */
package auth.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.connect.AccountResponse;
import app.keys.Status2;

/** The sign-in service's answer: the outcome and, on success, the account to use. */
public final class SignInResponse implements Parcelable {
  public final int versionCode;
  public final Status2 connectionResult;
  public final AccountResponse accountResponse;

  public SignInResponse(int versionCode, Status2 connectionResult, AccountResponse accountResponse) {
    this.versionCode = versionCode;
    this.connectionResult = connectionResult;
    this.accountResponse = accountResponse;
  }

  public final Status2 getConnectionResult() {
    return connectionResult;
  }

  public final AccountResponse getAccountResponse() {
    return accountResponse;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(versionCode);
    // Either parcelable may be null; writeParcelable records that, and readParcelable gives null
    // back.
    dest.writeParcelable(connectionResult, flags);
    dest.writeParcelable(accountResponse, flags);
  }

  public static final Parcelable.Creator<SignInResponse> CREATOR = new Parcelable.Creator<SignInResponse>() {
    @Override
    public SignInResponse createFromParcel(Parcel in) {
      // Each nested object is read with its own class's loader, so Status2 and AccountResponse
      // must each be Parcelable with a creator of their own.
      return new SignInResponse(in.readInt(), in.readParcelable(Status2.class.getClassLoader()),
          in.readParcelable(AccountResponse.class.getClassLoader()));
    }

    @Override
    public SignInResponse[] newArray(int size) {
      return new SignInResponse[size];
    }
  };
}
