/*
 * Decodes a VersionedName from a header-delimited parcel. Each field carries an id: field 1 fills
 * the version, field 2 fills the name, and any other id is skipped.
 */
package app.connect;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.SafeParcelReader;

/** Reads a {@link VersionedName} from the fields its writeToParcel writes. */
public final class KnownSignatures implements Parcelable.Creator<VersionedName> {
  @Override
  public final VersionedName createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int version = 0;
    String name = null;
    // Reading stops at the end offset taken from the object header. Fields may arrive in any
    // order, and absent ones keep 0 or null.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          version = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          name = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    return new VersionedName(version, name);
  }

  @Override
  public final VersionedName[] newArray(int size) {
    return new VersionedName[size];
  }
}
