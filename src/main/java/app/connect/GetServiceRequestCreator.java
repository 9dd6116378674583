/*
 * Writes a GetServiceRequest as a fixed sequence of plain parcel writes and rebuilds it by reading
 * the same sequence back. There are no field headers or length markers, so the write order in
 * writeToParcel and the read order in createFromParcel must match exactly. A new field has to be
 * added at the same position in both.
 */
package app.connect;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.keys.VersionedKey;

import com.google.android.gms.common.api.Scope;

/** Writes a {@link GetServiceRequest} field by field and reads it back. */
public final class GetServiceRequestCreator implements Parcelable.Creator<GetServiceRequest> {
  public static void writeToParcel(GetServiceRequest request, Parcel parcel, int flags) {
    parcel.writeInt(request.version);
    parcel.writeInt(request.serviceId);
    parcel.writeInt(request.contextFlags);
    parcel.writeString(request.callingPackage);
    parcel.writeStrongBinder(request.accountAccessor);
    parcel.writeTypedArray(request.scopes, flags);
    parcel.writeBundle(request.extras);
    parcel.writeParcelable(request.account, flags);
    parcel.writeTypedArray(request.availableFeatures, flags);
    parcel.writeTypedArray(request.requiredFeatures, flags);
    // Booleans travel as the ints 1 or 0; any nonzero int reads back as true.
    parcel.writeInt(request.androidClient ? 1 : 0);
    parcel.writeInt(request.flags);
    parcel.writeInt(request.useDefaultAccount ? 1 : 0);
    parcel.writeString(request.attributionTag);
  }

  @Override
  public final GetServiceRequest createFromParcel(Parcel parcel) {
    int version = parcel.readInt();
    int serviceId = parcel.readInt();
    int contextFlags = parcel.readInt();
    String callingPackage = parcel.readString();
    IBinder accountAccessor = parcel.readStrongBinder();
    Scope[] scopes = parcel.createTypedArray(Scope.CREATOR);
    Bundle extras = parcel.readBundle(GetServiceRequest.class.getClassLoader());
    Account account = parcel.readParcelable(Account.class.getClassLoader());
    VersionedKey[] available = parcel.createTypedArray(VersionedKey.CREATOR);
    VersionedKey[] required = parcel.createTypedArray(VersionedKey.CREATOR);
    // The last four values are read inside the argument list. This relies on Java's left-to-right
    // evaluation to match the write order: androidClient, flags, useDefaultAccount,
    // attributionTag.
    return new GetServiceRequest(version, serviceId, contextFlags, callingPackage, accountAccessor, scopes,
        extras, account, available, required, parcel.readInt() != 0, parcel.readInt(), parcel.readInt() != 0,
        parcel.readString());
  }

  @Override
  public final GetServiceRequest[] newArray(int size) {
    return new GetServiceRequest[size];
  }
}
