/*
 * Parcels a result code and an optional resolution intent; CREATOR reads them back in the order
 * they were written.
 */
package auth.signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/** The outcome of resolving an account: a result code and, when the user must act, the intent. */
public final class ResolveResult implements Parcelable {
  public final int resultCode;
  public final Intent resolution;

  public ResolveResult(int resultCode, Intent resolution) {
    this.resultCode = resultCode;
    this.resolution = resolution;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(resultCode);
    // The intent goes in as a nullable parcelable, so a missing resolution comes back as null.
    dest.writeParcelable(resolution, flags);
  }

  public static final Parcelable.Creator<ResolveResult> CREATOR = new Parcelable.Creator<ResolveResult>() {
    @Override
    public ResolveResult createFromParcel(Parcel in) {
      // The int is read first and the intent second with the Intent class loader, matching the
      // order in writeToParcel.
      return new ResolveResult(in.readInt(), in.readParcelable(Intent.class.getClassLoader()));
    }

    @Override
    public ResolveResult[] newArray(int size) {
      return new ResolveResult[size];
    }
  };
}
