package app.api.manager;

import android.os.RemoteException;

import api.client.Api;
import app.tasks.TaskCompletionSource;

/** Unregisters the listener with the given key from a connected client. */
public abstract class ClientCallback {
  public final ListenerHolder.ListenerKey key;

  public ClientCallback(ListenerHolder.ListenerKey key) {
    this.key = key;
  }

  public ListenerHolder.ListenerKey getKey() {
    return key;
  }

  public abstract void execute(Api.AnyClient client, TaskCompletionSource source) throws RemoteException;
}
