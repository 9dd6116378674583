/*
 * The current ListenerHolder is guarded by the object lock. setListenerHolder swaps in a new
 * holder and clears the old one. accept runs as a remote call with a client and a task source. It
 * takes the holder's key, clears the holder and hands the key to the Remover, or it finishes the
 * task with false when there is no key.
 */
package app.location;

import android.os.RemoteException;

import app.api.manager.ListenerHolder;
import app.api.manager.RemoteCall;
import app.tasks.TaskCompletionSource;

/** A location listener's registration; as a call it removes the listener's updates again. */
public final class ListenerRegistration implements RemoteCall {
  public final FusedLocationClient api;
  public ListenerHolder listenerHolder;
  public final Remover remover;

  /** Removes the updates of a listener from a connected client. */
  public interface Remover {
    void remove(LocationClient client, ListenerHolder.ListenerKey key, boolean removeFromService,
        TaskCompletionSource source) throws RemoteException;
  }

  public ListenerRegistration(FusedLocationClient api, ListenerHolder listenerHolder, Remover remover) {
    this.api = api;
    this.listenerHolder = listenerHolder;
    this.remover = remover;
  }

  public final synchronized ListenerHolder getListenerHolder() {
    return listenerHolder;
  }

  public final synchronized void setListenerHolder(ListenerHolder listenerHolder) {
    // Setting the same holder again does nothing, so that holder is not cleared.
    if (this.listenerHolder != listenerHolder) {
      this.listenerHolder.clear();
      this.listenerHolder = listenerHolder;
    }
  }

  @Override
  public final void accept(Object client, Object taskCompletionSource) throws RemoteException {
    ListenerHolder.ListenerKey key;
    // The key is read and the holder cleared in one locked step, so a concurrent setListenerHolder
    // cannot slip between them.
    synchronized (this) {
      key = listenerHolder.getKey();
      listenerHolder.clear();
    }
    if (key == null) {
      ((TaskCompletionSource) taskCompletionSource).setResult(Boolean.FALSE);
      return;
    }
    // The remote removal runs outside the lock, and passes true for removeFromService.
    remover.remove((LocationClient) client, key, true, (TaskCompletionSource) taskCompletionSource);
  }
}
