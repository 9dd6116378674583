package app.keys;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

public class VersionedKey extends u4.a_2 {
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

    public VersionedKey(String key, long version) {
        this.key = key;
        this.version = version;
        this.fallbackVersion = -1;
    }

    public String getKey() {
        return this.key;
    }

    public long getVersion() {
        long version = this.version;
        // -1 marks an unset version; use the int field instead
        return version == -1 ? (long) this.fallbackVersion : version;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof VersionedKey) && ((getKey() != null && getKey().equals(((VersionedKey) other).getKey())) || (getKey() == null && ((VersionedKey) other).getKey() == null)) && getVersion() == ((VersionedKey) other).getVersion();
    }

    @Override
    public final int hashCode() {
        return t4.n_2.b(getKey(), Long.valueOf(getVersion()));
    }

    @Override
    public final String toString() {
        t4.n_2.a_2 toStringHelper = t4.n_2.c(this);
        toStringHelper.a(StringDecoder._se_v1("").intern(), getKey());
        toStringHelper.a(StringDecoder._se_v1("").intern(), Long.valueOf(getVersion()));
        return toStringHelper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = u4.c_2.a(parcel);
        u4.c_2.k(parcel, 1, getKey(), false);
        u4.c_2.g(parcel, 2, this.fallbackVersion);
        u4.c_2.i(parcel, 3, getVersion());
        u4.c_2.b(parcel, headerPosition);
    }
}
