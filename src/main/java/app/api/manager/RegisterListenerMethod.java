package app.api.manager;

import app.keys.VersionedKey;

/** The register method of a {@link RegisterRequest}. */
public abstract class RegisterListenerMethod extends RegisterMethod {
  public RegisterListenerMethod(ListenerHolder holder, VersionedKey[] features, boolean autoResolve, int methodKey) {
    super(holder, features, autoResolve, methodKey);
  }
}
