/*
 * Handles one ready key; runLoop calls it on the key's attachment.
 */
package app.device;

import java.nio.channels.SelectionKey;

public interface SelectionHandler {

    void handle(SelectionKey key);
}
