package app.api.manager;

/** The unregister method of a {@link RegisterRequest}. */
public abstract class ByteCodec extends UnregisterMethod {
  public ByteCodec(ListenerHolder.ListenerKey key) {
    super(key);
  }
}
