/*
 * Wraps an optional TelemetryConfig and flattens it into a parcel as plain values, with a leading
 * flag that marks whether it is present.
 */
package app.connect;

import android.os.Parcel;
import android.os.Parcelable;

/** What the broker says about the connection: its telemetry configuration. */
public final class ApiAvailability implements Parcelable {
  public final TelemetryConfig configuration;

  public ApiAvailability(TelemetryConfig configuration) {
    this.configuration = configuration;
  }

  public final TelemetryConfig getConfiguration() {
    return configuration;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // A leading 0 or 1 marks whether a configuration follows, so a null configuration costs a
    // single int.
    dest.writeInt(configuration == null ? 0 : 1);
    if (configuration != null) {
      dest.writeInt(configuration.ready ? 1 : 0);
      dest.writeInt(configuration.batchId);
      dest.writeLong(configuration.intervalMillis);
      dest.writeInt(configuration.batchSize);
    }
  }

  public static final Parcelable.Creator<ApiAvailability> CREATOR = new Parcelable.Creator<ApiAvailability>() {
    @Override
    public ApiAvailability createFromParcel(Parcel in) {
      if (in.readInt() == 0) {
        return new ApiAvailability(null);
      }
      // Java evaluates the arguments left to right, which matches the write order: ready flag,
      // batch id, interval, batch size. Reordering either side would mix up the fields.
      return new ApiAvailability(new TelemetryConfig(in.readInt() != 0, in.readInt(), in.readLong(), in.readInt()));
    }

    @Override
    public ApiAvailability[] newArray(int size) {
      return new ApiAvailability[size];
    }
  };
}
