package app.api.manager;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.keys.VersionedKey;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;

import api.client.StatusException;

/** Registers a listener on the connected client and keeps its record for later unregistering. */
public final class ScheduledCall extends FeatureAwareCallback {
  public final RegistrationRecord record;
  public final TaskCompletionSource taskSource;

  public ScheduledCall(RegistrationRecord record, TaskCompletionSource taskSource) {
    super(3);
    this.record = record;
    this.taskSource = taskSource;
  }

  @Override
  public final void onStatus(Status status) {
    taskSource.trySetException(new StatusException(status));
  }

  @Override
  public final void onException(Exception e) {
    taskSource.trySetException(e);
  }

  @Override
  public final void setResult(PendingGoogleResults results, boolean isSignInRequired) {}

  @Override
  public final void runOn(ApiConnectionManager connectionManager) throws DeadObjectException {
    try {
      record.call.execute(connectionManager.getClientHandle(), taskSource);
      ListenerHolder.ListenerKey key = record.call.getKey();
      if (key != null) {
        connectionManager.getRegistrations().put(key, record);
      }
    } catch (DeadObjectException e) {
      onStatus(ResultCallback.fromRemoteException(e));
      throw e;
    } catch (RemoteException e) {
      onStatus(ResultCallback.fromRemoteException(e));
    } catch (RuntimeException e) {
      taskSource.trySetException(e);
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
