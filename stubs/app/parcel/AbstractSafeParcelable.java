// Stand-in for Play services' AbstractSafeParcelable (a renamed copy of its safe-parcel base): a
// Parcelable whose fields are written with SafeParcelWriter.
package app.parcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
