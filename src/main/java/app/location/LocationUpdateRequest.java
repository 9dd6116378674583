/*
 * Parcelable request that sends a location registration or removal to the service as one object.
 * The constructor takes raw binders and turns each non-null one into a typed interface.
 * writeToParcel turns them back into binders under fixed safe-parcel field ids. LocationClient
 * builds it with request code 1 to register and 2 to remove.
 */
package app.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H9f741363;

import app.location2.LocationCallbackStub;
import app.location2.RequestCallback;
import app.location2.RequestCallbackStub;
import app.location2.LivePlayerManager;
import app.parcel.AbstractSafeParcelable;
import app.parcel.SafeParcelWriter;

public final class LocationUpdateRequest extends AbstractSafeParcelable {
  public static final Parcelable.Creator<LocationUpdateRequest> CREATOR = new LocationUpdateRequestCreator();
  public final int requestCode;
  public final RequestParcel settings;
  public final RequestCallback listener;
  public final PendingIntent pendingIntent;
  public final LivePlayerManager resultListener;
  public final ConnectResponse callback;
  public final String tag;

  /**
   * Each of the three IBinder arguments may be null, and a null binder leaves its field null. The
   * iBinder2 slot receives the ListenerRequest, and iBinder3 receives the completion callback
   * object.
   */
  public LocationUpdateRequest(int requestCode, RequestParcel settings, IBinder iBinder, IBinder iBinder2, PendingIntent pendingIntent, IBinder iBinder3, String str) {
    RequestCallback stub;
    LivePlayerManager resultCallback;
    ConnectResponse callbackProxy;
    this.requestCode = requestCode;
    this.settings = settings;
    if (iBinder == null) {
      stub = null;
    } else {
      stub = RequestCallbackStub.asInterface(iBinder);
    }
    this.listener = stub;
    this.pendingIntent = pendingIntent;
    if (iBinder2 == null) {
      resultCallback = null;
    } else {
      resultCallback = LocationCallbackStub.asInterface(iBinder2);
    }
    this.resultListener = resultCallback;
    if (iBinder3 == null) {
      callbackProxy = null;
    } else {
      // When the binder comes from the same process, the local ConnectResponse is used directly.
      // Any other binder is wrapped in a CallbackProxy that sends transactions.
      IInterface localInterface = iBinder3.queryLocalInterface(H9f741363._se_v1("").intern());
      if (localInterface instanceof ConnectResponse) {
        callbackProxy = (ConnectResponse) localInterface;
      } else {
        callbackProxy = new CallbackProxy(iBinder3);
      }
    }
    this.callback = callbackProxy;
    this.tag = str;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    int requestCode = this.requestCode;
    // beginObjectHeader returns the header's position, and finishObjectHeader at the end must
    // receive that same position to complete the header.
    int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, requestCode);
    SafeParcelWriter.writeParcelable(parcel, 2, this.settings, i, false);
    IInterface iInterface = this.listener;
    IBinder binder;
    if (iInterface == null) {
      binder = null;
    } else {
      binder = iInterface.asBinder();
    }
    // Interfaces are written as binders, so the receiver gets live callback channels and not
    // copied objects. A null interface is written as a null binder.
    SafeParcelWriter.writeIBinder(parcel, 3, binder, false);
    SafeParcelWriter.writeParcelable(parcel, 4, this.pendingIntent, i, false);
    iInterface = this.resultListener;
    if (iInterface == null) {
      binder = null;
    } else {
      binder = iInterface.asBinder();
    }
    SafeParcelWriter.writeIBinder(parcel, 5, binder, false);
    iInterface = this.callback;
    binder = null;
    if (iInterface != null) {
      binder = iInterface.asBinder();
    }
    SafeParcelWriter.writeIBinder(parcel, 6, binder, false);
    // Field id 7 is skipped. The field ids must stay as they are, because the reader matches
    // values by id.
    SafeParcelWriter.writeString(parcel, 8, this.tag, false);
    SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
  }
}
