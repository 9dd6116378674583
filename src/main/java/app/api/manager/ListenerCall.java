/*
 * Queued call with type code 4 that removes a listener registration. execute takes the record for
 * the key out of the connection manager's registrations, runs its unregister method on the
 * connected client, then clears the original register method. The feature checks only look the
 * record up, so they answer for the registration still present.
 */
package app.api.manager;

import android.os.RemoteException;

import app.keys.VersionedKey;
import app.tasks.TaskCompletionSource;

/** Unregisters the listener with the given key; the task gets false when none was registered. */
public final class ListenerCall extends TaskSourceCallback {
  public final ListenerHolder.ListenerKey key;

  public ListenerCall(ListenerHolder.ListenerKey key, TaskCompletionSource taskSource) {
    super(4, taskSource);
    this.key = key;
  }

  @Override
  public final void execute(ApiConnectionManager connectionManager) throws RemoteException {
    // Removed before the unregister call runs, so the entry is gone even if that call throws.
    RegistrationRecord record = (RegistrationRecord) connectionManager.getRegistrations().remove(key);
    if (record == null) {
      taskSource.trySetResult(Boolean.FALSE);
      return;
    }
    record.unregisterMethod.execute(connectionManager.getClientHandle(), taskSource);
    record.call.clear();
  }

  @Override
  public final VersionedKey[] getRequiredFeatures(ApiConnectionManager connectionManager) {
    RegistrationRecord record = (RegistrationRecord) connectionManager.getRegistrations().get(key);
    // With no record there is no feature requirement, and null is returned rather than an empty
    // array.
    return record == null ? null : record.call.getFeatures();
  }

  @Override
  public final boolean requiresFeatures(ApiConnectionManager connectionManager) {
    RegistrationRecord record = (RegistrationRecord) connectionManager.getRegistrations().get(key);
    // False when nothing is registered under the key.
    return record != null && record.call.isAutoResolve();
  }
}
