/*
 * Key whose getKeyBytes returns the bytes of a fixed decoded string rather than the array passed
 * to the constructor.
 */
package app.keys;

import apkmanager.stringen.v1.StringDecoder;

public final class DefaultKey extends BaseKey {
    public DefaultKey(byte[] keyBytes) {
        super(keyBytes);
    }

    @Override
    public final byte[] getKeyBytes() {
        return ByteArrayKey.toBytes(StringDecoder.decode("").intern());
    }
}
