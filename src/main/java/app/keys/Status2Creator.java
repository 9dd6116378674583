/*
 * Reads the object header to learn where the object ends. It then reads field headers until the
 * parcel position reaches that end, filling each known field by its id and skipping the rest.
 */
package app.keys;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.SafeParcelReader;

/** Reads a {@link Status2} from the fields its writeToParcel writes. */
public final class Status2Creator implements Parcelable.Creator<Status2> {
  @Override
  public final Status2 createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // These defaults hold for fields absent from the parcel: both codes 0, with no resolution and
    // no message.
    int versionCode = 0;
    int statusCode = 0;
    PendingIntent resolution = null;
    String statusMessage = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          versionCode = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          statusCode = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          resolution = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
          break;
        case 4:
          statusMessage = SafeParcelReader.createString(parcel, header);
          break;
        // Fields with other ids are skipped, so they do not stop the read.
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // A field id that appears twice keeps its last value.
    return new Status2(versionCode, statusCode, resolution, statusMessage);
  }

  @Override
  public final Status2[] newArray(int size) {
    return new Status2[size];
  }
}
