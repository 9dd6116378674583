/*
 * Unchecked exception whose message is a decoded prefix followed by the numeric code.
 */
package errors;

import apkmanager.stringen.v1.StringDecoder;

public final class CodeException extends RuntimeException
{
    public CodeException(int code)
    {
        super(StringDecoder._se_v1("").intern() + code);
    }

}
