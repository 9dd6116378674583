/*
 * Binder interface that delivers a single Status. The Stub handles only transaction code 1, where
 * it reads a Status parcelable, checks that no data remains and calls onResult. Any other code
 * returns false, which marks the transaction as unhandled.
 */
package app.api.manager;

import android.os.IInterface;
import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {
    void onResult(final Status p0);

    public abstract static class Stub extends app.location.StubBase implements StatusCallback {
        public Stub() {
            super(StringDecoder._se_v1("").intern());
        }

        @Override
        public final boolean dispatchTransaction(final int n, final Parcel parcel, final Parcel parcel2, final int n2) {
            if (n == 1) {
                final Status status = (Status)app.location.ParcelUtil.readParcelable(parcel, Status.CREATOR);
                app.location.ParcelUtil.enforceNoDataAvail(parcel);
                this.onResult(status);
                return true;
            }
            return false;
        }
    }
}
