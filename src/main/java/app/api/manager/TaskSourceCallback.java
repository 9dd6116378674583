/*
 * Base for queued calls tied to a task completion source. runOn calls the subclass's execute and
 * turns each failure into a failed task. onStatus and onException let the queue fail the task from
 * outside. Each path goes through trySetException rather than setting the exception outright.
 */
package app.api.manager;

import android.os.DeadObjectException;
import android.os.RemoteException;

import api.client.StatusException;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;

/** A queued call that completes a task source: failures and remote errors fail its task. */
public abstract class TaskSourceCallback extends FeatureAwareCallback {
  public final TaskCompletionSource taskSource;

  public TaskSourceCallback(int typeCode, TaskCompletionSource taskSource) {
    super(typeCode);
    this.taskSource = taskSource;
  }

  /** Makes the call on the connected client. */
  public abstract void execute(ApiConnectionManager connectionManager) throws RemoteException;

  @Override
  public final void onStatus(Status status) {
    taskSource.trySetException(new StatusException(status));
  }

  @Override
  public final void onException(Exception e) {
    taskSource.trySetException(e);
  }

  /**
   * Left empty: these calls report through their task source, not through pending results.
   */
  @Override
  public void setResult(PendingGoogleResults results, boolean isSignInRequired) {}

  @Override
  public final void runOn(ApiConnectionManager connectionManager) throws DeadObjectException {
    try {
      execute(connectionManager);
    } catch (DeadObjectException e) {
      onStatus(ResultCallback.fromRemoteException(e));
      // Unlike other remote errors, a dead binder is also rethrown to the caller of runOn after
      // the task fails.
      throw e;
    } catch (RemoteException e) {
      onStatus(ResultCallback.fromRemoteException(e));
    } catch (RuntimeException e) {
      taskSource.trySetException(e);
    }
  }
}
