/*
 * Acts as a one-shot gate. complete records the outcome and opens the latch, after which await
 * returns at once. The flag is written before countDown, so a thread released by the latch reads
 * it.
 */
package app.device;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Lets requests wait until the init config has loaded, and tells whether it loaded.
public class InitSync {

    public final CountDownLatch latch = new CountDownLatch(1);
    public volatile boolean successful;

    public void complete(boolean ok) {
        successful = ok;
        latch.countDown();
    }

    /**
     * Returns after the timeout even if init never completed, and isCompleted tells the two cases
     * apart. An interrupt is re-flagged on the thread for the caller.
     */
    public void await(String key, int timeoutSecs) {
        try {
            latch.await(timeoutSecs, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isCompleted() {
        return latch.getCount() == 0;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
