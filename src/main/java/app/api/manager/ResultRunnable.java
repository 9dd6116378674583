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
        final ApiConnectionManager apiConnectionManager = ApiManager.getApiClients(owner.manager).get(ConnectionListener.getClientKey(owner));
        if (apiConnectionManager == null) {
            return;
        }
        if (!this.result.isSuccess()) {
            apiConnectionManager.onConnectionFailure(this.result, null);
            return;
        }
        ConnectionListener.markReady(this.owner, true);
        if (ConnectionListener.getCallbacks(this.owner).isResolved()) {
            ConnectionListener.flush(this.owner);
            return;
        }
        try {
            final ConnectionListener owner2 = this.owner;
            ConnectionListener.getCallbacks(owner2).requestSignIn(null, ConnectionListener.getCallbacks(owner2).getSignInClient());
        }
        catch (SecurityException ex) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
            ConnectionListener.getCallbacks(this.owner).fail(StringDecoder._se_v1("").intern());
            apiConnectionManager.onConnectionFailure(new Status2(10), null);
        }
    }
}
