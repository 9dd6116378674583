/*
 * Receives incoming binder calls and turns each of three transaction codes into one
 * ServiceCallbacks method, reading the arguments from the request parcel in the order the sender
 * wrote them.
 */
package app.connect;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;
import app.location.StubBase;
import app.location.ParcelUtil;

public abstract class ServiceCallbackStub extends StubBase implements ServiceCallbacks {

    public ServiceCallbackStub() {
        super(StringDecoder._se_v1("").intern());
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel reqparcel, Parcel replyparcel, int flags) {
        int i;
        IBinder binder;
        switch (code) {
            case 3:
                i = reqparcel.readInt();
                binder = reqparcel.readStrongBinder();
                ResolutionResult result = (ResolutionResult) ParcelUtil.readParcelable(reqparcel, ResolutionResult.CREATOR);
                // Runs after all fields are read and before onServiceLinked is invoked.
                ParcelUtil.enforceNoDataAvail(reqparcel);
                onServiceLinked(i, binder, result);
                break;
            case 2:
                int i2 = reqparcel.readInt();
                Bundle bundle = (Bundle) ParcelUtil.readParcelable(reqparcel, Bundle.CREATOR);
                ParcelUtil.enforceNoDataAvail(reqparcel);
                onBundleReceived(i2, bundle);
                break;
            case 1:
                i = reqparcel.readInt();
                binder = reqparcel.readStrongBinder();
                Bundle bundle2 = (Bundle) ParcelUtil.readParcelable(reqparcel, Bundle.CREATOR);
                ParcelUtil.enforceNoDataAvail(reqparcel);
                onPostInitComplete(i, binder, bundle2);
                break;
            default:
                // Unknown codes return false with nothing written to the reply.
                return false;
        }
        // Reached only by the three handled codes, after the callback has returned; a callback
        // that throws leaves no reply header.
        replyparcel.writeNoException();
        return true;
    }

}
