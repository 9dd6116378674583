package app.api.manager;

import app.keys.VersionedKey;

/** A {@link ClientMethod} that registers a listener. */
public abstract class RegisterMethod extends ClientMethod {
  public RegisterMethod(ListenerHolder holder, VersionedKey[] features, boolean autoResolve, int methodKey) {
    super(holder, features, autoResolve, methodKey);
  }
}
