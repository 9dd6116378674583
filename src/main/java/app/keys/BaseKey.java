package app.keys;

/** A known signing key; its bytes come from the subclass. */
public abstract class BaseKey extends ByteArrayKey {
  public BaseKey(byte[] keyBytes) {
    super(keyBytes);
  }
}
