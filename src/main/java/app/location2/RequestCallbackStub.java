/*
 * Binder glue for RequestCallback. The abstract stub takes transaction 1 carrying a Location and
 * calls onLocationChanged, and the nested Proxy sends the same transaction to a remote binder.
 * asInterface picks between the two. The stub, the lookup and the proxy all use the same decoded
 * descriptor string, so the token check and the local lookup both match.
 */
package app.location2;

import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;

import app.location.ParcelUtil;
import app.location.ProxyBase;
import app.location.StubBase;

/** The binder side of a {@link RequestCallback}. */
public abstract class RequestCallbackStub extends StubBase implements RequestCallback {
  public RequestCallbackStub() {
    super(StringDecoder._se_v1("").intern());
  }

  public static RequestCallback asInterface(IBinder binder) {
    // queryLocalInterface finds only an object attached in this process, so a binder from another
    // process is wrapped in a Proxy.
    IInterface local = binder.queryLocalInterface(StringDecoder._se_v1("").intern());
    if (local instanceof RequestCallback) {
      return (RequestCallback) local;
    }
    return new Proxy(binder);
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    // Only code 1 is handled; returning false reports the code as unknown. StubBase has already
    // checked the token.
    if (code != 1) {
      return false;
    }
    // The location is fully read before onLocationChanged runs, so the callback never sees a
    // half-read parcel.
    Location location = ParcelUtil.readParcelable(data, Location.CREATOR);
    ParcelUtil.enforceNoDataAvail(data);
    onLocationChanged(location);
    return true;
  }

  /** Sends locations to a remote {@link RequestCallback}. */
  public static final class Proxy extends ProxyBase implements RequestCallback {
    public Proxy(IBinder binder) {
      super(binder, StringDecoder._se_v1("").intern());
    }

    @Override
    public final void onLocationChanged(Location location) {
      Parcel parcel = obtainParcel();
      ParcelUtil.writeParcelable(parcel, location);
      // Code 1 must stay equal to the one code that dispatchTransaction accepts.
      transact(1, parcel);
    }
  }
}
