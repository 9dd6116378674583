/*
 * Bundles extras, a feature array and an optional ApiAvailability for transport across a parcel.
 */
package app.connect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.keys.VersionedKey;

/** The broker's answer when it links a service: extras, the features it offers, connection details. */
public final class ResolutionResult implements Parcelable {
  public final Bundle bundle;
  public final VersionedKey[] features;
  public final ApiAvailability availability;

  public ResolutionResult(Bundle bundle, VersionedKey[] features, ApiAvailability availability) {
    this.bundle = bundle;
    this.features = features;
    this.availability = availability;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The order here is bundle, typed array, then parcelable, and CREATOR reads in that same
    // order; changing one side alone breaks decoding.
    dest.writeBundle(bundle);
    dest.writeTypedArray(features, flags);
    dest.writeParcelable(availability, flags);
  }

  public static final Parcelable.Creator<ResolutionResult> CREATOR = new Parcelable.Creator<ResolutionResult>() {
    @Override
    public ResolutionResult createFromParcel(Parcel in) {
      // The bundle and the ApiAvailability are read with class loaders from this package, while
      // the feature array is built directly from VersionedKey's CREATOR.
      return new ResolutionResult(in.readBundle(ResolutionResult.class.getClassLoader()),
          in.createTypedArray(VersionedKey.CREATOR),
          in.readParcelable(ApiAvailability.class.getClassLoader()));
    }

    @Override
    public ResolutionResult[] newArray(int size) {
      return new ResolutionResult[size];
    }
  };
}
