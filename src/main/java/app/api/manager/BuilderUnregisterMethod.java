/*
 * Unregister method that forwards the client and task source to the unregister call kept on a
 * RegisterRequest builder. The listener key passes up through ByteCodec and UnregisterMethod to
 * ClientCallback, where getKey reads it.
 */
package app.api.manager;

import android.os.RemoteException;

import api.client.Api;
import app.tasks.TaskCompletionSource;

/** Unregisters through the unregister call given to a {@link RegisterRequest.RegisterRequestBuilder}. */
public final class BuilderUnregisterMethod extends ByteCodec {
  public final RegisterRequest.RegisterRequestBuilder builder;

  public BuilderUnregisterMethod(RegisterRequest.RegisterRequestBuilder builder, ListenerHolder.ListenerKey key) {
    super(key);
    this.builder = builder;
  }

  @Override
  public final void execute(Api.AnyClient client, TaskCompletionSource source) throws RemoteException {
    // Completing the task source is up to the builder's call.
    RegisterRequest.RegisterRequestBuilder.getUnregisterMethod(builder).accept(client, source);
  }
}
