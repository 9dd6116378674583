/*
 * Parcelables travel behind an int flag, 0 for null and 1 for present. readParcelable and
 * writeParcelable mirror each other, so both sides of a call must use them.
 */
package app.location;

import android.os.BadParcelableException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

/** Reads and writes the values of binder calls: parcelables behind a presence flag, interfaces. */
public final class ParcelUtil {
  public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
    // A flag of 0 gives null, and any other value reads an object.
    return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
  }

  public static void writeParcelable(Parcel parcel, Parcelable value) {
    if (value == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      value.writeToParcel(parcel, 0);
    }
  }

  public static void writeInterface(Parcel parcel, IInterface value) {
    // A null interface is written as a null binder.
    parcel.writeStrongBinder(value == null ? null : value.asBinder());
  }

  public static void enforceNoDataAvail(Parcel parcel) {
    // Throws when unread bytes remain: four left over gives a message ending in 4.
    int left = parcel.dataAvail();
    if (left > 0) {
      throw new BadParcelableException(StringDecoder._se_v1("").intern() + left);
    }
  }
}
