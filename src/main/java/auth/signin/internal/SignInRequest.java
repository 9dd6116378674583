/*
 * Writes a version code and an account request to a Parcel for the sign-in service.
 */
package auth.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import connect.AppState;

/** What a sign-in asks the service for. */
public final class SignInRequest implements Parcelable {
  public final int versionCode;
  public final AppState accountRequest;

  public SignInRequest(int versionCode, AppState accountRequest) {
    this.versionCode = versionCode;
    this.accountRequest = accountRequest;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The wire order is the int first, then the account request as a parcelable.
    dest.writeInt(versionCode);
    dest.writeParcelable(accountRequest, flags);
  }
}
