/*
 * Adapts a ClientSettings and two listener kinds into the RemoteServiceClient constructor, then
 * keeps the account and the scope set this client may request. The two public listener-taking
 * constructors both lead into the eight-argument one. The first casts the ApiClient callbacks to
 * CallbackListener and FailedListener, so listeners that don't implement those types fail with
 * ClassCastException. The second fetches the shared supervisor and availability instances and
 * rejects null listeners. Scopes are computed once, during construction, by passing the settings'
 * full scope set through the overridable filterScopes hook and checking the result.
 */
package app.connect;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import api.client.Api;
import api.client.ApiClient;

import app.api.manager.CallbackListener;
import app.api.manager.FailedListener;

import app.keys.ApiAvailability;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class BaseGmsClient extends RemoteServiceClient implements Api.Client {
    public final Account account;
    public final Set<Scope> allowedScopes;
    public final ClientSettings settings;

    public BaseGmsClient(Context context, Looper looper, int clientSupervisorOrApiClientId, ClientSettings settings,
                         ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener connectionFailedListener) {
        this(context, looper, clientSupervisorOrApiClientId, settings,
                ((CallbackListener)callbacks), ((FailedListener)connectionFailedListener));
    }

    public BaseGmsClient(Context context, Looper looper, int clientSupervisorOrApiClientId, ClientSettings clientSettings,
                         CallbackListener callbackListener, FailedListener failedListener) {
        this(context, looper, GmsClientSupervisor.getInstance(context), ApiAvailability.getInstance(), clientSupervisorOrApiClientId, clientSettings,
                Preconditions.checkNotNull(callbackListener), Preconditions.checkNotNull(failedListener));
    }

    public BaseGmsClient(Context context, Looper looper, GmsClientSupervisor clientSupervisor, ApiAvailability availability,
                            int clientSupervisorOrApiClientId, ClientSettings clientSettings,
                            CallbackListener callbackListener, FailedListener failedListener) {
        // A null listener becomes a null adapter rather than a wrapped null. The session tag is
        // read from clientSettings before any field is set, so clientSettings must be non-null.
        super(context, looper, clientSupervisor, availability,
                clientSupervisorOrApiClientId, (callbackListener == null ? null : new CallbackAdapter(callbackListener)),
                (failedListener != null ? new FailedListenerAdapter(failedListener) : null), clientSettings.getSessionTag());
        this.settings = clientSettings;
        this.account = clientSettings.getAccount();
        // validateScopes calls the overridable filterScopes from inside the constructor, so a
        // subclass override runs before that subclass's own fields are initialised.
        this.allowedScopes = this.validateScopes(clientSettings.getAllScopes());
    }

    @Override
    public final Set<Scope> getScopes2() {
        return this.allowedScopes;
    }

    /**
     * Identity hook: an override may narrow the set but may not add scopes.
     */
    public Set<Scope> filterScopes(Set<Scope> scopes) {
        return scopes;
    }

    // Every filtered scope must be one of the given scopes.
    public final Set<Scope> validateScopes(Set<Scope> scopes) {
        Set<Scope> filtered;
        // The loop returns the filtered set on the first pass where hasNext is false, so an empty
        // result returns at once. Example: input {A, B} filtered to {A} returns {A}; filtered to
        // {C}, it throws.
        Iterator<Scope> iterator = (filtered = this.filterScopes(scopes)).iterator();
        do {
            if(iterator.hasNext()) {
                if(scopes.contains(iterator.next())) {
                    continue;
                }
                else {
                    throw new IllegalStateException(StringDecoder._se_v1("").intern());
                }
            }

            return filtered;
        }
        while(true);
    }

    @Override
    public Set<Scope> getScopes() {
        // When requiresAccount is false, callers get an empty set even if allowedScopes is
        // non-empty.
        return requiresAccount() ? allowedScopes : Collections.emptySet();
    }

    @Override
    public final Account getAccount() {
        return this.account;
    }

    @Override
    public Executor getExecutor() {
        // This class supplies no executor; subclasses may override this.
        return null;
    }
}
