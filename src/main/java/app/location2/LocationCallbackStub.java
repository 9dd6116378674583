/*
 * Receiving side of the LivePlayerManager binder interface. asInterface chooses between an
 * in-process object and a LocationCallbackProxy, and dispatchTransaction turns incoming
 * transaction codes into calls on the LivePlayerManager callbacks.
 */
package app.location2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;
import app.location.ParcelUtil;
import app.location.StubBase;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public abstract class LocationCallbackStub extends StubBase implements LivePlayerManager
{
    /** Returns the local implementation if the binder has one, else a proxy around it. */
    public static LivePlayerManager asInterface(IBinder backing)
    {
        // queryLocalInterface returns non-null only when the binder belongs to this process and
        // was attached under this same descriptor, so this string must match the one given to
        // StubBase in the constructor.
        IInterface loc=backing.queryLocalInterface(StringDecoder._se_v1("").intern());

        if(loc instanceof LivePlayerManager)
        {
            return(LivePlayerManager)loc;
        }

        else
        {
            return new LocationCallbackProxy(backing);
        }
    }

    public LocationCallbackStub()
    {
        super(StringDecoder._se_v1("").intern());
    }

    @Override
    public final boolean dispatchTransaction(int code,Parcel data,Parcel reply,int flags)
    {
        switch(code)
        {
            // Code 3 carries no payload, so the flush callback runs without reading from the
            // parcel.
            case 3:
                onFlushRequestsComplete();
                return true;

            case 2:
                LocationAvailability availability=ParcelUtil.readParcelable(data,LocationAvailability.CREATOR);
                // ParcelUtil's check for leftover data runs after the single parcelable is read
                // and before the callback is invoked.
                ParcelUtil.enforceNoDataAvail(data);
                onLocationAvailability(availability);
                return true;

            case 1:
                LocationResult result=ParcelUtil.readParcelable(data,LocationResult.CREATOR);
                ParcelUtil.enforceNoDataAvail(data);
                onLocationResult(result);
                return true;
        }

        // Any other code falls through to false, which tells the caller that this method did not
        // handle the transaction.
        return false;
    }
}
