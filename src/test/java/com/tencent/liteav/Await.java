/*
 * A wait helper for this package's tests whose results arrive through the main looper.
 */
package com.tencent.liteav;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (10 s at most). */
final class Await {
    private Await() {
    }

    /**
     * The condition is checked before each round, so one that already holds returns at once
     * without idling; the 20 ms sleep gives other threads time to post.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
