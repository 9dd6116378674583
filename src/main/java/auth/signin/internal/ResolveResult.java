package auth.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

/** A status the sign-in service reports; only read and passed over. */
public final class ResolveResult implements Parcelable {
  public final int code;

  public ResolveResult(int code) {
    this.code = code;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(code);
  }

  public static final Parcelable.Creator<ResolveResult> CREATOR = new Parcelable.Creator<ResolveResult>() {
    @Override
    public ResolveResult createFromParcel(Parcel in) {
      return new ResolveResult(in.readInt());
    }

    @Override
    public ResolveResult[] newArray(int size) {
      return new ResolveResult[size];
    }
  };
}
