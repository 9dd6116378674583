package app.keys;

import apkmanager.stringen.v1.StringDecoder;

public final class EncodedKeyHolder extends BaseKey {
    public EncodedKeyHolder(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final byte[] getKeyBytes() {
        // Key bytes come from an encrypted string constant.
        return ByteArrayKey.toBytes(StringDecoder._se_v1("").intern());
    }
}
