/*
 * Client for a remote sign-in service built on BaseGmsClient, which does the binding and passes
 * the binder back through createServiceInterface. getServiceClassName, getServiceAction and
 * getMinApkVersion tell the base class what to bind to, and createArgumentBundle supplies the
 * binding extras. Once connected, signIn builds a request from the settings' default account and
 * session id and sends it through SignInServiceProxy. The answer arrives on the given
 * SignInCallback, and a failed call becomes an error response on that same callback.
 */
package auth.signin.internal;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import api.client.ApiClient;
import connect.AppState;
import app.connect.BaseGmsClient;
import app.connect.ClientSettings;
import app.connect.Preconditions;
import app.connect.RemoteServiceClient;
import app.keys.Status2;
import signin.SignInApiClient;
import storage.SignInAccountCache;

public class SignInClientImpl extends BaseGmsClient implements SignInApiClient {

    public static final int DEFAULT_FLAGS;
    /**
     * This is fixed to true, so requiresAccount always reports that an account is needed.
     */
    public final boolean supportsSilentAuth = true;

    public final Bundle extras;
    public final ClientSettings clientSettings2;
    public final Integer sessionId2;

    static {
        DEFAULT_FLAGS = 0;
    }

    public SignInClientImpl(Context context, Looper looper, boolean silentAuth, ClientSettings clientSettings, Bundle bundle, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 44, clientSettings, connectionCallbacks, onConnectionFailedListener);
        clientSettings2 = clientSettings;
        extras = bundle;
        // The pending id is captured once at construction, and signIn later requires it to be
        // non-null.
        sessionId2 = clientSettings.getPendingId();
    }

    /**
     * Builds a standalone bundle from the settings. The account is always stored, the pending id
     * only when it is present, and the remaining entries get fixed values that do not depend on
     * the settings.
     */
    public static Bundle buildSignInBundle(ClientSettings clientSettings) {
        clientSettings.getClientOptions();
        Integer num = clientSettings.getPendingId();
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode("").intern(), clientSettings.getAccount());
        if (num != null) {
            bundle.putInt(StringDecoder.decode("").intern(), num);
        }
        bundle.putBoolean(StringDecoder.decode("").intern(), false);
        bundle.putBoolean(StringDecoder.decode("").intern(), false);
        bundle.putString(StringDecoder.decode("").intern(), null);
        bundle.putBoolean(StringDecoder.decode("").intern(), true);
        bundle.putBoolean(StringDecoder.decode("").intern(), false);
        bundle.putString(StringDecoder.decode("").intern(), null);
        bundle.putString(StringDecoder.decode("").intern(), null);
        bundle.putBoolean(StringDecoder.decode("").intern(), false);
        return bundle;
    }

    @Override
    public final String getServiceClassName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public final String getServiceAction() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public final boolean requiresAccount() {
        return supportsSilentAuth;
    }

    @Override
    public final void connect() {
            connect(new RemoteServiceClient.ResultForwarder());
    }

    @Override
    public final void signIn(SignInCallback callback) {
        Preconditions.checkNotNullMessage(callback, StringDecoder.decode("").intern());
        try {
            Account account = clientSettings2.getDefaultAccount();
            GoogleSignInAccount googleSignInAccount = null;
            // The account saved in SignInAccountCache is attached only when the default account's
            // name matches a fixed marker; otherwise the request carries null.
            if (StringDecoder.decode("").intern().equals(account.name)) {
                googleSignInAccount = SignInAccountCache.getInstance(getContext()).getSavedAccount();
            }
            // Unboxing goes through checkNotNull, so a missing session id fails here before any
            // service call is made.
            AppState signInAccountRequest = new AppState(
                    account, ((Integer) Preconditions.checkNotNull(sessionId2)).intValue(), googleSignInAccount);
            ((SignInServiceProxy) getServiceOrThrow()).requestSignIn(
                    new SignInRequest(1, signInAccountRequest), callback);
        } catch (RemoteException e) {
            Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            // Report the failed service call back to the callback
            try {
                // Answers the callback directly, so the caller still gets a failure response even
                // though the remote call never completed.
                callback.onSignInResponse(new SignInResponse(1, new Status2(8, null), null));
            } catch (RemoteException e2) {
                // If the callback itself fails, the original service exception is the one that is
                // logged.
                Log.wtf(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
            }
        }
    }

    @Override
    public final Bundle createArgumentBundle() {
        String str = clientSettings2.getRealClientPackage();
        // The real client package is added only when it differs from this app's package. The same
        // extras Bundle is mutated and returned on every call.
        if (!getContext().getPackageName().equals(str)) {
            extras.putString(StringDecoder.decode("").intern(), clientSettings2.getRealClientPackage());
        }
        return extras;
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A local interface of the proxy type means the binder lives in this process and is used
        // directly; otherwise a new proxy wraps the remote binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface(StringDecoder.decode("").intern());
        if (queryLocalInterface instanceof SignInServiceProxy) {
            return (SignInServiceProxy) queryLocalInterface;
        }
        return new SignInServiceProxy(iBinder);
    }
}
