/*
 * Maps an integer status code to a label using one switch. Twenty codes from -1 to 22 have their
 * own case; 1, 9, 11, 12 and anything outside that range fall through to a generic label.
 */
package api.client;

import apkmanager.stringen.v1.StringDecoder;

public abstract class CommonStatusCodes
{
	public static String getStatusCodeString(int code) {
		// The order of the cases has no effect, since a Java switch jumps straight to the matching
		// label.
		switch (code) {
		case 0:
			return StringDecoder.decode("").intern();
		case -1:
			return StringDecoder.decode("").intern();
		case 2:
			return StringDecoder.decode("").intern();
		case 13:
			return StringDecoder.decode("").intern();
		case 5:
			return StringDecoder.decode("").intern();
		case 6:
			return StringDecoder.decode("").intern();
		case 7:
			return StringDecoder.decode("").intern();
		case 8:
			return StringDecoder.decode("").intern();
		case 10:
			return StringDecoder.decode("").intern();
		case 14:
			return StringDecoder.decode("").intern();
		case 15:
			return StringDecoder.decode("").intern();
		case 17:
			return StringDecoder.decode("").intern();
		case 19:
			return StringDecoder.decode("").intern();
		case 16:
			return StringDecoder.decode("").intern();
		case 20:
			return StringDecoder.decode("").intern();
		case 21:
			return StringDecoder.decode("").intern();
		case 18:
			return StringDecoder.decode("").intern();
		case 4:
			return StringDecoder.decode("").intern();
		case 22:
			return StringDecoder.decode("").intern();
		case 3:
			return StringDecoder.decode("").intern();
		
		}
		// For unknown codes, the decoded string is followed by the code's decimal digits; for
		// example, 11 yields the string plus "11". Unlike the other results, this concatenation is
		// not interned.
		return StringDecoder.decode("").intern() + code;
	}
}
