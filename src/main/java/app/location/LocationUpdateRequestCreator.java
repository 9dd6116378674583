/*
 * Reads the object header for the end position, then loops over field headers. Ids 1 to 6 and 8
 * fill the request code, the settings, three binders, the pending intent and the tag. Any other id
 * is skipped.
 */
package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.SafeParcelReader;

/** Reads a {@link LocationUpdateRequest} from the fields its writeToParcel writes. */
public final class LocationUpdateRequestCreator implements Parcelable.Creator<LocationUpdateRequest> {
  @Override
  public final LocationUpdateRequest createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Defaults to 1 when field 1 is absent, while every reference field defaults to null.
    int requestCode = 1;
    RequestParcel settings = null;
    IBinder listener = null;
    PendingIntent pendingIntent = null;
    IBinder resultListener = null;
    IBinder callback = null;
    String tag = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          requestCode = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          settings = SafeParcelReader.createParcelable(parcel, header, RequestParcel.CREATOR);
          break;
        case 3:
          listener = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 4:
          pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
          break;
        case 5:
          resultListener = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 6:
          callback = SafeParcelReader.readIBinder(parcel, header);
          break;
        // No case reads id 7, so a field with that id is skipped like any unknown one.
        case 8:
          tag = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // The argument order differs from the field ids: the result listener (id 5) comes before the
    // pending intent (id 4).
    return new LocationUpdateRequest(requestCode, settings, listener, resultListener, pendingIntent, callback, tag);
  }

  @Override
  public final LocationUpdateRequest[] newArray(int size) {
    return new LocationUpdateRequest[size];
  }
}
