/*
 * Parcelable result status made of an integer code, an optional PendingIntent resolution and an
 * optional message, where code 0 means success. The public constructors all lead to the
 * four-argument one, and the short forms set versionCode to 1. equals and hashCode both use the
 * code, resolution and message but not versionCode. writeToParcel writes fields 1 to 4 inside one
 * SafeParcel object header, and CREATOR turns such a parcel back into a Status2.
 * statusCodeToString gives toString a label for the code.
 */
package app.keys;

import app.connect.ObjectHelper;
import app.parcel.AbstractSafeParcelable;
import app.parcel.SafeParcelWriter;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

public final class Status2 extends AbstractSafeParcelable {
    /**
     * Codes -1 to 11, 13 to 24, 99 and 1500 each map to a fixed string. Any other code, including
     * 12, falls through both switches to the last default. For example, 12 misses the first
     * switch, goes to the second, misses again and is formatted there.
     */
    public static String statusCodeToString(int statusCode) {
        if (statusCode != 99) {
            if (statusCode != 1500) {
                switch (statusCode) {
                    case -1:
                        return StringDecoder._se_v1("").intern();
                    case 0:
                        return StringDecoder._se_v1("").intern();
                    case 1:
                        return StringDecoder._se_v1("").intern();
                    case 2:
                        return StringDecoder._se_v1("").intern();
                    case 3:
                        return StringDecoder._se_v1("").intern();
                    case 4:
                        return StringDecoder._se_v1("").intern();
                    case 5:
                        return StringDecoder._se_v1("").intern();
                    case 6:
                        return StringDecoder._se_v1("").intern();
                    case 7:
                        return StringDecoder._se_v1("").intern();
                    case 8:
                        return StringDecoder._se_v1("").intern();
                    case 9:
                        return StringDecoder._se_v1("").intern();
                    case 10:
                        return StringDecoder._se_v1("").intern();
                    case 11:
                        return StringDecoder._se_v1("").intern();
                    default:
                        switch (statusCode) {
                            case 13:
                                return StringDecoder._se_v1("").intern();
                            case 14:
                                return StringDecoder._se_v1("").intern();
                            case 15:
                                return StringDecoder._se_v1("").intern();
                            case 16:
                                return StringDecoder._se_v1("").intern();
                            case 17:
                                return StringDecoder._se_v1("").intern();
                            case 18:
                                return StringDecoder._se_v1("").intern();
                            case 19:
                                return StringDecoder._se_v1("").intern();
                            case 20:
                                return StringDecoder._se_v1("").intern();
                            case 21:
                                return StringDecoder._se_v1("").intern();
                            case 22:
                                return StringDecoder._se_v1("").intern();
                            case 23:
                                return StringDecoder._se_v1("").intern();
                            case 24:
                                return StringDecoder._se_v1("").intern();
                            default:
                                // For unlisted codes the number is placed between two fixed
                                // strings, so a code of 42 yields prefix, then "42", then suffix.
                                return StringDecoder._se_v1("").intern() + statusCode + StringDecoder._se_v1("").intern();
                        }
                }
            }
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public PendingIntent getResolution() {
        return this.resolution;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Status2)) {
            return false;
        }
        Status2 status = (Status2) other;
        return this.statusCode == status.statusCode && ObjectHelper.equal(this.resolution, status.resolution) && ObjectHelper.equal(this.statusMessage, status.statusMessage);
    }

    public boolean hasResolution() {
        // True only when the code is not 0 and a resolution is present. A successful status never
        // reports a resolution, even if one was passed in.
        return (this.statusCode == 0 || this.resolution == null) ? false : true;
    }

    public boolean isSuccess() {
        return this.statusCode == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal statuses hash alike. Two
        // statuses that differ only in versionCode are equal.
        return ObjectHelper.hash(Integer.valueOf(this.statusCode), this.resolution, this.statusMessage);
    }

    @Override
    public String toString() {
        ObjectHelper.ToStringHelper helper = ObjectHelper.toStringHelper(this);
        int code = this.statusCode;
        // Shows the code through statusCodeToString, not as a raw number.
        helper.add(StringDecoder._se_v1("").intern(), statusCodeToString(code));
        helper.add(StringDecoder._se_v1("").intern(), this.resolution);
        helper.add(StringDecoder._se_v1("").intern(), this.statusMessage);
        return helper.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        // Field ids 1 to 4 are the keys the reading side looks up, so renumbering them breaks
        // parcels written before the change.
        SafeParcelWriter.writeInt(dest, 1, this.versionCode);
        SafeParcelWriter.writeInt(dest, 2, getStatusCode());
        SafeParcelWriter.writeParcelable(dest, 3, getResolution(), flags, false);
        SafeParcelWriter.writeString(dest, 4, getStatusMessage(), false);
        // Closing the header records the object's total length, so the reader can skip fields it
        // does not know.
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }

    public Status2(int statusCode) {
        this(statusCode, (PendingIntent) null, (String) null);
    }

    public Status2(int statusCode, PendingIntent pendingIntent) {
        this(statusCode, pendingIntent, (String) null);
    }

    public Status2(int statusCode, PendingIntent resolution, String statusMessage) {
        // Callers who do not give a version always get versionCode 1.
        this(1, statusCode, resolution, statusMessage);
    }

    public Status2(int versionCode, int statusCode, PendingIntent resolution, String statusMessage) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.statusMessage = statusMessage;
    }

    /**
     * Shared success instance with code 0 and no resolution or message.
     */
    public static final Status2 SUCCESS = new Status2(0);

    @NonNull
    public static final Parcelable.Creator<Status2> CREATOR = new Status2Creator();
    public final PendingIntent resolution;
    public final String statusMessage;
    public final int statusCode;
    public final int versionCode;
}
