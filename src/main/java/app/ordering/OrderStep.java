/*
 * Declares a step with adjust on an int and merge over two ShortBuffers. A singleton factory picks
 * an implementation by comparing two values, each of which must be 1 or 2.
 */
package app.ordering;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.collections.SetsKt;

import java.nio.ShortBuffer;

public interface OrderStep {
    OrderFactory FACTORY = OrderFactory.INSTANCE;

    int adjust(int i);

    void merge(ShortBuffer shortBuffer, ShortBuffer shortBuffer2);

    public static final class OrderFactory {
        public static final OrderFactory INSTANCE = new OrderFactory();

        /**
         * Both arguments must be 1 or 2, otherwise it throws IllegalStateException with a message
         * ending in i. i=1 with i2=2 gives FileAnimPlayer, i=2 with i2=1 gives CameraDriver, and
         * equal values give PermissionHelper.
         */
        public final OrderStep create(int i, int i2) {
            if (!SetsKt.setOf(new Integer[]{1, 2}).contains(Integer.valueOf(i))) {
                throw new IllegalStateException((StringDecoder.decode("").intern() + i).toString());
            } else if (SetsKt.setOf(new Integer[]{1, 2}).contains(Integer.valueOf(i2))) {
                if (i < i2) {
                    return new FileAnimPlayer();
                }
                return i > i2 ? new CameraDriver() : new PermissionHelper();
            } else {
                throw new IllegalStateException((StringDecoder.decode("").intern() + i).toString());
            }
        }
    }
}
