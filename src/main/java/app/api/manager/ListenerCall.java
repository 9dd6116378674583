package app.api.manager;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.keys.VersionedKey;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;

import api.client.StatusException;

/** Unregisters the listener with the given key; the task gets false when none was registered. */
public final class ListenerCall extends FeatureAwareCallback {
  public final ListenerHolder.ListenerKey key;
  public final TaskCompletionSource taskSource;

  public ListenerCall(ListenerHolder.ListenerKey key, TaskCompletionSource taskSource) {
    super(4);
    this.key = key;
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
      RegistrationRecord record = (RegistrationRecord) connectionManager.getRegistrations().remove(key);
      if (record == null) {
        taskSource.trySetResult(Boolean.FALSE);
        return;
      }
      record.unregisterMethod.execute(connectionManager.getClientHandle(), taskSource);
      record.call.clear();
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
    RegistrationRecord record = (RegistrationRecord) connectionManager.getRegistrations().get(key);
    return record == null ? null : record.call.getFeatures();
  }

  @Override
  public final boolean requiresFeatures(ApiConnectionManager connectionManager) {
    RegistrationRecord record = (RegistrationRecord) connectionManager.getRegistrations().get(key);
    return record != null && record.call.isAutoResolve();
  }
}
