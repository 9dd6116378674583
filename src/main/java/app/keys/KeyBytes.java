package app.keys;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Ключ, байты которого получаются из строки, возвращаемой декодером строк.
 */
public final class KeyBytes
		extends BaseKey
{
	public KeyBytes(final byte[] salt0)
	{
		super(salt0);
	}

	@Override
	public final byte[] getKeyBytes()
	{
		return ByteArrayKey.toBytes(StringDecoder._se_v1("")
				.intern());
	}
}
