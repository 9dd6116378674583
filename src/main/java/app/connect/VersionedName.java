/*
 * Holds an immutable pair of version number and name that can cross process boundaries as a Parcel
 * in the safe-parcel field layout, with CREATOR as the reader.
 */
package app.connect;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import app.parcel.SafeParcelWriter;
import app.parcel.AbstractSafeParcelable;

public class VersionedName
        extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<VersionedName> CREATOR = new KnownSignatures();

    public final int version;
    public final String name;

    public VersionedName(int version, String name) {
        this.version = version;
        this.name = name;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof VersionedName)) {
            return false;
        }
        VersionedName ov = (VersionedName) object;
        // Two instances are equal when the versions match and the names compare equal through
        // ObjectHelper.equal.
        return ov.version == this.version && ObjectHelper.equal(ov.name, this.name);
    }

    @Override
    public final int hashCode() {
        // Hashing on the version alone stays consistent with equals, since equal objects always
        // share a version.
        return this.version;
    }

    @Override
    public final String toString() {
        return this.version + StringDecoder._se_v1("").intern() + this.name;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int n = this.version;
        // The header position returned here must be passed to finishObjectHeader. Field 1 is the
        // version and field 2 is the name.
        int n2 = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, n);
        SafeParcelWriter.writeString(parcel, 2, this.name, false);
        SafeParcelWriter.finishObjectHeader(parcel, n2);
    }
}
