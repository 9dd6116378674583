package app.location2;

import android.os.Parcel;
import android.os.Parcelable;

/** A request for the last known location, no older than the given age. */
public final class LastLocationCallback implements Parcelable {
  public final long maxAgeMillis;

  public LastLocationCallback(long maxAgeMillis) {
    this.maxAgeMillis = maxAgeMillis;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(maxAgeMillis);
  }
}
