package app.location;

import apkmanager.stringen.v1.StringDecoder;
import callbacks.Callback;
import calls.ClientCall;
import common.ApiClient;
import common.ArgumentChecks;
import tasks.CompletionSource;

public final class ListenerAdapter implements ClientCall {
    public final Callback target;

    public ListenerAdapter(Callback callback) {
        this.target = callback;
    }

    @Override
    public final void accept(Object client, Object taskCompletionSource) {
        CompletionSource taskCompletionSource2 = (CompletionSource) taskCompletionSource;
        ApiClient remoteClient = (RemoteServiceClient) client;
        Callback callback = this.target;
        ArgumentChecks.checkArgumentMessage(callback != null, StringDecoder._se_v1("").intern());
        ((Registry) remoteClient.getService()).register(callback, new CallbackWrapper(taskCompletionSource2), null);
    }
}
