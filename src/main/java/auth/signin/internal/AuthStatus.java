/*
 * Carries one integer status code across a Parcel: writeToParcel writes only that int, and CREATOR
 * reads it back into a new instance.
 */
package auth.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

/** A status the sign-in service reports; only read and passed over. */
public final class AuthStatus implements Parcelable {
  public final int code;

  public AuthStatus(int code) {
    this.code = code;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The parcel holds exactly one int, so any added field has to be written here and read in
    // CREATOR in the same order.
    dest.writeInt(code);
  }

  public static final Parcelable.Creator<AuthStatus> CREATOR = new Parcelable.Creator<AuthStatus>() {
    @Override
    public AuthStatus createFromParcel(Parcel in) {
      return new AuthStatus(in.readInt());
    }

    @Override
    public AuthStatus[] newArray(int size) {
      return new AuthStatus[size];
    }
  };
}
