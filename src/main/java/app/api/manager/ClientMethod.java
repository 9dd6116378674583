/*
 * Base of calls that register a listener with a connected client. It keeps the ListenerHolder, the
 * features the client must support, an auto-resolve flag and a method key; subclasses supply
 * execute. ScheduledCall and ListenerCall read the key, features and flag when storing, checking
 * or removing a registration.
 */
package app.api.manager;

import android.os.RemoteException;

import api.client.Api;
import app.keys.VersionedKey;
import app.tasks.TaskCompletionSource;

/** Registers a listener held by a {@link ListenerHolder} with a connected client. */
public abstract class ClientMethod {
  public final ListenerHolder holder;
  public final VersionedKey[] features;
  public final boolean autoResolve;
  public final int methodKey;

  public ClientMethod(ListenerHolder holder, VersionedKey[] features, boolean autoResolve, int methodKey) {
    this.holder = holder;
    this.features = features;
    this.autoResolve = autoResolve;
    this.methodKey = methodKey;
  }

  public ListenerHolder.ListenerKey getKey() {
    // The registration key is whatever the holder returns; ScheduledCall stores nothing when it is
    // null.
    return holder.getKey();
  }

  public VersionedKey[] getFeatures() {
    return features;
  }

  public boolean isAutoResolve() {
    return autoResolve;
  }

  public final int getMethodKey() {
    return methodKey;
  }

  public void clear() {
    // ListenerCall calls this after the unregister method has run.
    holder.clear();
  }

  public abstract void execute(Api.AnyClient client, TaskCompletionSource source) throws RemoteException;
}
