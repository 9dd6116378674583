/*
 * An IOException for network failures. The two- and three-argument constructors build the message
 * from fixed text, the URL and the detail. The last one also keeps the cause.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

import java.io.IOException;

public class NetworkException extends IOException {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String url, String message) {
        super(H9f741363._se_v1("").intern() + url + H9f741363._se_v1("").intern() + message);
    }

    public NetworkException(String url, String message, Exception e) {
        super(H9f741363._se_v1("").intern() + url + H9f741363._se_v1("").intern() + message, e);
    }
}
