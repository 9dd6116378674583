/*
 * Base type for calls that are run against an ApiConnectionManager and finished through a result,
 * an exception or a Status; typeCode is fixed at construction.
 */
package app.api.manager;

import android.os.DeadObjectException;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.api.Status;

public abstract class ResultCallback {
    public final int typeCode;

    public ResultCallback(final int typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Builds a Status with code 19 whose message joins the exception's simple class name and its
     * localized message.
     */
    public static Status fromRemoteException(final RemoteException ex) {
        final StringBuilder sb = new StringBuilder();
        sb.append(ex.getClass().getSimpleName());
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(ex.getLocalizedMessage());
        return new Status(19, sb.toString());
    }

    public abstract void setResult(final PendingGoogleResults p0, final boolean p1);

    public abstract void onException(final Exception p0);

    public abstract void onStatus(final Status p0);

    public abstract void runOn(final ApiConnectionManager p0) throws DeadObjectException;
}
