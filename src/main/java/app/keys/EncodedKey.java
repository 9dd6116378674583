/*
 * Key whose bytes come from decoding a string, converted to bytes by ByteArrayKey.toBytes.
 */
package app.keys;

import apkmanager.stringen.v1.StringDecoder;

public final class EncodedKey extends BaseKey {

    public EncodedKey(final byte[] source) {
        super(source);
    }

    @Override
    public final byte[] getKeyBytes() {
        // Decoding and conversion run again on each call; nothing is cached here.
        return ByteArrayKey.toBytes(
                StringDecoder._se_v1("").intern()
        );
    }

}
