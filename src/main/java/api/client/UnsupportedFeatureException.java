/*
 * Unchecked exception that carries the VersionedKey of an unsupported feature and reports it in
 * its message.
 */
package api.client;

import apkmanager.stringen.v1.StringDecoder;

import app.keys.VersionedKey;

public final class UnsupportedFeatureException extends UnsupportedOperationException
{
	public final VersionedKey feature;
	
	public UnsupportedFeatureException(VersionedKey feature) {
		this.feature = feature;
	}

	@Override
	public String getMessage() 
	{
		// String.valueOf yields "null" when feature is null, so getMessage never throws.
		String str = String.valueOf(feature);
		return StringDecoder.decode("").intern().concat(str);
	}
}
