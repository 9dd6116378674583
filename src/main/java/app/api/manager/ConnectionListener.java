/*
 * Links a remote service connection to one managed API client. onConnected stores the account
 * accessor and scopes, and deliver asks the client for a service binding only when the ready flag
 * is set and an accessor is present, so markReady followed by deliverPending covers the case where
 * the connection arrived first. Suspension and failure look up the ApiConnectionManager registered
 * under apiKey in the hub's client map and forward to it, doing nothing when none is registered.
 * Results are posted to the hub's handler inside a ResultRunnable instead of being handled on the
 * calling thread.
 */
package app.api.manager;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.connect.IAccountAccessor;
import app.connect.RemoteServiceClient;
import app.keys.Status2;

import api.client.Api;

import java.util.Set;

public final class ConnectionListener implements RemoteServiceClient.ResultCallback, ConnectionCallbacks {
    public final ApiManager hub;
    public IAccountAccessor result;
    public final Api.Client client;
    public Set scopes;
    public final ApiKeyFactory apiKey;
    public boolean ready;

    public ConnectionListener(ApiManager hub, Api.Client client, ApiKeyFactory apiKey) {
        this.hub = hub;
        this.result = null;
        this.scopes = null;
        this.ready = false;
        this.client = client;
        this.apiKey = apiKey;
    }

    public static Api.Client getClient(ConnectionListener listener) {
        return listener.client;
    }

    public static ApiKeyFactory getApiKey(ConnectionListener listener) {
        return listener.apiKey;
    }

    // Always marks the listener as ready; the flag argument is not read.
    public static void markReady(ConnectionListener listener, boolean ready) {
        listener.ready = true;
    }

    public static void deliverPending(ConnectionListener listener) {
        listener.deliver();
    }

    @Override
    public final void onConnected(IAccountAccessor accountAccessor, Set scopes) {
        // A missing accessor or missing scopes is logged with a fresh exception for its stack
        // trace and reported as failure status 4, leaving result unset so deliver stays a no-op.
        if (accountAccessor == null || scopes == null) {
            Exception ex = new Exception();
            Log.wtf(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
            this.onFailure(new Status2(4));
            return;
        }
        this.result = accountAccessor;
        this.scopes = scopes;
        this.deliver();
    }

    public final void deliver() {
        if ((this.ready) && (this.result != null)) {
            client.requestServiceBinding(this.result, this.scopes);
        }
    }

    @Override
    public final void onSuspended(int n) {
        // A connection still in progress is reported as a client failure with status 17 instead of
        // a suspension; otherwise the suspension cause n is passed on.
        ApiConnectionManager apiConnectionManager = (ApiConnectionManager) ApiManager.getApiClients(hub).get(apiKey);
        if (apiConnectionManager != null) {
            if (ApiConnectionManager.isConnectionInProgress(apiConnectionManager)) {
                apiConnectionManager.onClientFailure(new Status2(17));
            } else {
                apiConnectionManager.onConnectionSuspended(n);
            }
        }
    }

    @Override
    public final void onFailure(Status2 status) {
        ApiConnectionManager apiConnectionManager = (ApiConnectionManager) ApiManager.getApiClients(hub).get(apiKey);
        if (apiConnectionManager != null) {
            apiConnectionManager.onClientFailure(status);
        }
    }

    @Override
    public final void onResult(Status2 status) {
        ApiManager.getHandler(hub).post(new ResultRunnable(this, status));
    }
}
