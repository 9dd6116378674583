/*
 * Handles tasks a ThreadPoolExecutor rejects by dropping them; when Logger2 is enabled, it logs a
 * debug line ending with the executor's toString.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class LoggingRejectHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (Logger2.enabled) {
            Logger2.debug(H9f741363._se_v1("")
                    .intern() + executor.toString());
        }
    }
}
