package app.api.manager;

import android.os.RemoteException;

/** A call made on a connected client; completes the given task source. */
public interface RemoteCall {
  void accept(Object client, Object taskCompletionSource) throws RemoteException;
}
