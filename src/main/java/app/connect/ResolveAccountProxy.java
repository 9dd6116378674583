/*
 * Client-side proxy that sends a wrapped object and a ResolveRequest over a binder and returns the
 * wrapped object that comes back.
 */
package app.connect;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import app.location.ProxyBase;
import app.location.ParcelUtil;
import app.dynamic.IObjectWrapper;

public final class ResolveAccountProxy extends ProxyBase implements IInterface {
    public ResolveAccountProxy(IBinder binder) {
        super(binder, StringDecoder._se_v1("").intern());
    }

    public final IObjectWrapper resolveAccount(IObjectWrapper wrapped, ResolveRequest request) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelUtil.writeInterface(parcel, wrapped);
        ParcelUtil.writeParcelable(parcel, request);
        // parcel now refers to the parcel returned by transactAndRead. That parcel is read for a
        // strong binder and then recycled, so wrapped must be taken before recycle.
        parcel = this.transactAndRead(2, parcel);
        wrapped = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapped;
    }
}
