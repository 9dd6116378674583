/*
 * Parcelable request naming the service to get, with the caller's package, account, scopes, extras
 * and feature lists. Writing is handed to GetServiceRequestCreator, an instance of which is also
 * CREATOR. The constructor replaces null scope or feature arrays with shared empty arrays and a
 * null Bundle with a new one, so none of these is null right after construction. Below version 2,
 * the account is fetched eagerly through the accessor binder and the binder itself is not kept.
 */
package app.connect;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import app.keys.VersionedKey;
import app.parcel.AbstractSafeParcelable;

import com.google.android.gms.common.api.Scope;

public class GetServiceRequest extends AbstractSafeParcelable  {

    @NonNull
    public static final Parcelable.Creator<GetServiceRequest> CREATOR = new GetServiceRequestCreator();


    public final int version;

    public final int serviceId;

    public final int contextFlags;

    public String callingPackage;

    public IBinder accountAccessor;

    public Account account;

    public Scope[] scopes;

    public Bundle extras;

    public VersionedKey[] availableFeatures;

    public VersionedKey[] requiredFeatures;

    public final boolean androidClient;

    public final int flags;

    public boolean useDefaultAccount;

    public final String attributionTag;

    public static final Scope[] EMPTY_SCOPES;

    public static final VersionedKey[] EMPTY_FEATURES;

    static {
        // Every request with null scopes or features shares these zero-length arrays, which have
        // no elements to change.
        EMPTY_SCOPES = new Scope[0];
        EMPTY_FEATURES = new VersionedKey[0];
    }

    public GetServiceRequest(
            int version,
            int serviceId,
            int contextFlags,
            String callingPackage,
            IBinder accountAccessor,
            Scope[] scopes,
            Bundle extras,
            Account account,
            VersionedKey[] availableFeatures,
            VersionedKey[] requiredFeatures,
            boolean androidClient,
            int flags,
            boolean useDefaultAccount,
            String attributionTag) {
        super();
        Scope[] resolvedScopes = scopes == null ? GetServiceRequest.EMPTY_SCOPES : scopes;
        extras = extras == null ? new Bundle() : extras;
        availableFeatures = availableFeatures == null ? GetServiceRequest.EMPTY_FEATURES : availableFeatures;
        requiredFeatures = requiredFeatures == null ? GetServiceRequest.EMPTY_FEATURES : requiredFeatures;
        this.version = version;
        this.serviceId = serviceId;
        this.contextFlags = contextFlags;
        String knownPackage = StringDecoder._se_v1("").intern();
        // A caller package equal to the decoded known name is replaced by that interned instance;
        // the text itself is unchanged.
        if(knownPackage.equals(callingPackage)) {
            callingPackage = knownPackage;
        }

        this.callingPackage = callingPackage;
        // Older versions pass the account through an accessor binder.
        if(version < 2) {
            // Below version 2 the account argument is discarded. A null accessor leaves account
            // null; otherwise fetchAccount queries it, possibly through a binder proxy, so
            // construction may make a binder call.
            account = null;
            if(accountAccessor != null) {
                IAccountAccessor accessor = IAccountAccessor.Stub.asInterface(accountAccessor);
                account = AccountAccessorStub.fetchAccount(accessor);
            }
            this.account = account;
        }
        else {
            // From version 2 on, both the binder and the passed account are kept as given.
            this.accountAccessor = accountAccessor;
            this.account = account;
        }

        this.scopes = resolvedScopes;
        this.extras = extras;
        this.availableFeatures = availableFeatures;
        this.requiredFeatures = requiredFeatures;
        this.androidClient = androidClient;
        this.flags = flags;
        this.useDefaultAccount = useDefaultAccount;
        this.attributionTag = attributionTag;
    }

    public final String getAttributionTag() {
        return this.attributionTag;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The parcel layout is defined in GetServiceRequestCreator, not in this class.
        GetServiceRequestCreator.writeToParcel(this, parcel, flags);
    }
}
