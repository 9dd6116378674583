/*
 * Carries one Status through a binder parcel. writeToParcel writes only the status through
 * ParcelUtil, and CREATOR reads it back with the Status creator, so both sides must keep that
 * one-field layout in step.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

/** The outcome of a location-service call. */
public final class RemoteCallback implements Parcelable {
  public final Status status;

  public RemoteCallback(Status status) {
    this.status = status;
  }

  @Override
  public final int describeContents() {
    // 0 declares that the contents hold no file descriptors.
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    ParcelUtil.writeParcelable(dest, status);
  }

  public static final Parcelable.Creator<RemoteCallback> CREATOR = new Parcelable.Creator<RemoteCallback>() {
    @Override
    public RemoteCallback createFromParcel(Parcel in) {
      return new RemoteCallback(ParcelUtil.readParcelable(in, Status.CREATOR));
    }

    @Override
    public RemoteCallback[] newArray(int size) {
      return new RemoteCallback[size];
    }
  };
}
