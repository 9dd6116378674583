/*
 * Uses the same header loop: ids 1 to 3 fill the key, the fallback version and the version, and
 * any other id is skipped.
 */
package app.keys;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.SafeParcelReader;

/** Reads a {@link VersionedKey} from the fields its writeToParcel writes. */
public final class VersionedKeyCreator implements Parcelable.Creator<VersionedKey> {
  @Override
  public final VersionedKey createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String key = null;
    int fallbackVersion = 0;
    // Defaults to -1, unlike the int field's 0. A parcel with only fields 1 and 2 therefore yields
    // (key, n, -1), and one with no fields yields (null, 0, -1).
    long version = -1;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          key = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          fallbackVersion = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          version = SafeParcelReader.readLong(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    return new VersionedKey(key, fallbackVersion, version);
  }

  @Override
  public final VersionedKey[] newArray(int size) {
    return new VersionedKey[size];
  }
}
