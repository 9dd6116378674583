/*
 * Register method whose execute hands the connected client and task source to the register call
 * stored on a RegisterRequest builder. The holder, feature list, auto-resolve flag and request
 * code pass unchanged up to ClientMethod, which answers getKey, getFeatures and isAutoResolve.
 */
package app.api.manager;

import android.os.RemoteException;

import api.client.Api;
import app.keys.VersionedKey;
import app.tasks.TaskCompletionSource;

/** Registers through the register call given to a {@link RegisterRequest.RegisterRequestBuilder}. */
public final class BuilderRegisterMethod extends RegisterListenerMethod {
  public final RegisterRequest.RegisterRequestBuilder builder;

  public BuilderRegisterMethod(RegisterRequest.RegisterRequestBuilder builder, ListenerHolder holder,
      VersionedKey[] features, boolean autoResolve, int requestCode) {
    super(holder, features, autoResolve, requestCode);
    this.builder = builder;
  }

  @Override
  public final void execute(Api.AnyClient client, TaskCompletionSource source) throws RemoteException {
    // Completing the task source is left to the builder's call; nothing here sets a result.
    RegisterRequest.RegisterRequestBuilder.getRegisterMethod(builder).accept(client, source);
  }
}
