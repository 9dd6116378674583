/*
 * Parcelable pair of a string key and a version, where the version comes from a long field or,
 * when that is -1, from an int fallback. getVersion makes that choice, and equals, hashCode,
 * toString and writeToParcel all go through it. Two keys therefore match on their effective
 * version even when their raw fields differ.
 */
package app.keys;

import app.connect.ObjectHelper;
import app.parcel.AbstractSafeParcelable;
import app.parcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

public class VersionedKey extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<VersionedKey> CREATOR = new VersionedKeyCreator();
    public final String key;
    public final int fallbackVersion;
    public final long version;

    public VersionedKey(String key, int fallbackVersion, long version) {
        this.key = key;
        this.fallbackVersion = fallbackVersion;
        this.version = version;
    }

    /**
     * Sets the fallback to -1, so a version of -1 here makes getVersion return -1.
     */
    public VersionedKey(String key, long version) {
        this.key = key;
        this.version = version;
        this.fallbackVersion = -1;
    }

    public String getKey() {
        return this.key;
    }

    public long getVersion() {
        // Example: new VersionedKey("a", 5, -1) returns 5 here, so it is equal to new
        // VersionedKey("a", 5L).
        long version = this.version;
        // -1 marks an unset version; use the int field instead
        return version == -1 ? (long) this.fallbackVersion : version;
    }

    @Override
    public final boolean equals(Object other) {
        // Key comparison handles null: two null keys match, and a null key never matches a
        // non-null one.
        return (other instanceof VersionedKey) && ((getKey() != null && getKey().equals(((VersionedKey) other).getKey())) || (getKey() == null && ((VersionedKey) other).getKey() == null)) && getVersion() == ((VersionedKey) other).getVersion();
    }

    @Override
    public final int hashCode() {
        return ObjectHelper.hash(getKey(), Long.valueOf(getVersion()));
    }

    @Override
    public final String toString() {
        ObjectHelper.ToStringHelper toStringHelper = ObjectHelper.toStringHelper(this);
        toStringHelper.add(StringDecoder._se_v1("").intern(), getKey());
        toStringHelper.add(StringDecoder._se_v1("").intern(), Long.valueOf(getVersion()));
        return toStringHelper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, getKey(), false);
        SafeParcelWriter.writeInt(parcel, 2, this.fallbackVersion);
        // Field 3 holds the effective version, not the raw field. A raw -1 with fallback 5 is
        // written as 5, while field 2 still holds the fallback.
        SafeParcelWriter.writeLong(parcel, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
