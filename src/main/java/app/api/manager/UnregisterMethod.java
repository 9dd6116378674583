package app.api.manager;

/** A {@link ClientCallback} that unregisters a listener. */
public abstract class UnregisterMethod extends ClientCallback {
  public UnregisterMethod(ListenerHolder.ListenerKey key) {
    super(key);
  }
}
