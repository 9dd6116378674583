/*
 * Unchecked exception that carries another Exception as its cause, with a message from
 * StringDecoder.
 */
package app.concurrent;

import apkmanager.stringen.v1.StringDecoder;

public class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException(Exception ex) {
        super(StringDecoder._se_v1("").intern(), ex);
    }
}
