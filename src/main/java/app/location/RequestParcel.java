/*
 * Pairs a tag with a LocationRequest so both travel in one parcel. writeToParcel and CREATOR use
 * the same order, the tag string first and the request second, so changing only one side makes the
 * reader take the wrong bytes.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

/** A location request as the service takes it, with an optional tag. */
public final class RequestParcel implements Parcelable {
  public final String tag;
  public final LocationRequest request;

  public RequestParcel(String tag, LocationRequest request) {
    this.tag = tag;
    this.request = request;
  }

  /**
   * Takes the same arguments as the constructor and returns a new object each time.
   */
  public static RequestParcel create(String tag, LocationRequest request) {
    return new RequestParcel(tag, request);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // A null tag is written as a null string and reads back as null.
    dest.writeString(tag);
    ParcelUtil.writeParcelable(dest, request);
  }

  public static final Parcelable.Creator<RequestParcel> CREATOR = new Parcelable.Creator<RequestParcel>() {
    @Override
    public RequestParcel createFromParcel(Parcel in) {
      return new RequestParcel(in.readString(), ParcelUtil.readParcelable(in, LocationRequest.CREATOR));
    }

    @Override
    public RequestParcel[] newArray(int size) {
      return new RequestParcel[size];
    }
  };
}
