/*
 * Receives a response's raw bytes, or the IOException that ended it.
 */
package app.device;

import java.io.IOException;

public interface ResponseCallback {

    void onResponse(byte[] data);

    void onFailure(IOException e);
}
