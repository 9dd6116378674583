package app.keys;

import java.util.Arrays;

/** The signing key of an installed package, to compare with the known keys. */
public final class ByteSignature extends ByteArrayKey {
  public final byte[] keyBytes;

  public ByteSignature(byte[] signature) {
    super(Arrays.copyOfRange(signature, 0, 25));
    this.keyBytes = signature;
  }

  @Override
  public final byte[] getKeyBytes() {
    return keyBytes;
  }
}
