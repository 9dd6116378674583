/*
 * Remote call that registers a stored Callback with the Registry service obtained from the client.
 * It attaches a CallbackWrapper built around the TaskCompletionSource it is handed.
 */
package app.location;

import apkmanager.stringen.v1.StringDecoder;
import app.api.manager.RemoteCall;
import app.connect.Preconditions;
import app.connect.RemoteServiceClient;
import app.tasks.TaskCompletionSource;
import callbacks.Callback;
import android.os.RemoteException;

public final class ListenerAdapter implements RemoteCall {
    public final Callback target;

    public ListenerAdapter(Callback callback) {
        this.target = callback;
    }

    @Override
    public final void accept(Object client, Object taskCompletionSource) throws RemoteException {
        TaskCompletionSource taskCompletionSource2 = (TaskCompletionSource) taskCompletionSource;
        RemoteServiceClient remoteClient = (RemoteServiceClient) client;
        Callback callback = this.target;
        // The null check runs before getServiceOrThrow, so a missing callback fails without
        // touching the service; the third register argument is always null.
        Preconditions.checkArgumentMessage(callback != null, StringDecoder._se_v1("").intern());
        ((Registry) remoteClient.getServiceOrThrow()).register(callback, new CallbackWrapper(taskCompletionSource2), null);
    }
}
