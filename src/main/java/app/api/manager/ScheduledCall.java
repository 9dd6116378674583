/*
 * Queued call with type code 3 that makes a registration. execute runs the record's register
 * method on the connected client, then stores the record in the manager's registrations under the
 * listener key, where ListenerCall later finds it. Feature requirements come straight from the
 * register method.
 */
package app.api.manager;

import android.os.RemoteException;

import app.keys.VersionedKey;
import app.tasks.TaskCompletionSource;

/** Registers a listener on the connected client and keeps its record for later unregistering. */
public final class ScheduledCall extends TaskSourceCallback {
  public final RegistrationRecord record;

  public ScheduledCall(RegistrationRecord record, TaskCompletionSource taskSource) {
    super(3, taskSource);
    this.record = record;
  }

  @Override
  public final void execute(ApiConnectionManager connectionManager) throws RemoteException {
    // The record is stored only after this returns, so a call that throws leaves no registration
    // behind.
    record.call.execute(connectionManager.getClientHandle(), taskSource);
    ListenerHolder.ListenerKey key = record.call.getKey();
    // With a null key there is nothing ListenerCall could look up, so the record is not kept.
    if (key != null) {
      connectionManager.getRegistrations().put(key, record);
    }
  }

  @Override
  public final VersionedKey[] getRequiredFeatures(ApiConnectionManager connectionManager) {
    return record.call.getFeatures();
  }

  @Override
  public final boolean requiresFeatures(ApiConnectionManager connectionManager) {
    return record.call.isAutoResolve();
  }
}
