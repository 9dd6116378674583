/*
 * TaskApiCall built by a TaskApiCallBuilder. The features, auto-resolve flag and request code go
 * to the TaskApiCall constructor, and doExecute runs the RemoteCall stored in the builder with the
 * connected client and task completion source.
 */
package app.api.manager;

import android.os.RemoteException;

import api.client.Api;
import app.keys.VersionedKey;
import app.tasks.TaskCompletionSource;

/** The {@link TaskApiCall} that a builder makes: runs the builder's call. */
public final class ConnectionListenerProxy extends TaskApiCall {
  public final TaskApiCall.TaskApiCallBuilder builder;

  public ConnectionListenerProxy(TaskApiCall.TaskApiCallBuilder builder, VersionedKey[] features,
      boolean autoResolve, int requestCode) {
    super(features, autoResolve, requestCode);
    this.builder = builder;
  }

  @Override
  public final void doExecute(Api.AnyClient client, TaskCompletionSource taskCompletionSource)
      throws RemoteException {
    // A RemoteException from the builder's call propagates to whoever called doExecute.
    TaskApiCall.TaskApiCallBuilder.getMethod(builder).accept(client, taskCompletionSource);
  }
}
