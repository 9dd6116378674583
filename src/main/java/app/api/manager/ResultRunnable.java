/*
 * Applies a connection result for a ConnectionListener. It looks up the listener's manager in the
 * hub's client map and does nothing if that client is gone. On failure the status goes to the
 * manager; on success the listener is marked ready and then either delivers its pending work, when
 * the client requires an account, or requests service binding with the client's scopes.
 */
package app.api.manager;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.keys.Status2;

public final class ResultRunnable implements Runnable {
    public final ConnectionListener owner;
    public final Status2 result;

    public ResultRunnable(final ConnectionListener owner, final Status2 result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        final ConnectionListener owner = this.owner;
        final ApiConnectionManager apiConnectionManager = ApiManager.getApiClients(owner.hub).get(ConnectionListener.getApiKey(owner));
        if (apiConnectionManager == null) {
            return;
        }
        if (!this.result.isSuccess()) {
            apiConnectionManager.onConnectionFailure(this.result, null);
            return;
        }
        ConnectionListener.markReady(this.owner, true);
        if (ConnectionListener.getClient(this.owner).requiresAccount()) {
            ConnectionListener.deliverPending(this.owner);
            return;
        }
        try {
            final ConnectionListener owner2 = this.owner;
            ConnectionListener.getClient(owner2).requestServiceBinding(null, ConnectionListener.getClient(owner2).getScopes());
        }
        catch (SecurityException ex) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
            ConnectionListener.getClient(this.owner).setSessionIdAndReset(StringDecoder._se_v1("").intern());
            apiConnectionManager.onConnectionFailure(new Status2(10), null);
        }
    }
}
