/*
 * Robolectric tests of two helpers: channel-count steps that convert 16-bit samples between
 * channel layouts, and the MIME table lookup.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.mime.MimeUtils;
import app.ordering.OrderStep;
import java.nio.ShortBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Sizes the output by the step's adjust of the input length, merges the wrapped input into it
     * and returns the whole backing array.
     */
    private static short[] mix(OrderStep step, short... in) {
        ShortBuffer out = ShortBuffer.allocate(step.adjust(in.length));
        step.merge(ShortBuffer.wrap(in), out);
        return out.array();
    }

    @Test
    public void channelStepsUpMixDownMixOrPassAndRefuseOtherCounts() {
        // One channel to two copies each sample (1, -2 gives 1, 1, -2, -2); two to one averages
        // each pair ((2+4)/2 = 3, (-6-8)/2 = -7); two to two passes samples through; 3 to 2 and 1
        // to 6 must throw.
        assertArrayEquals(new short[] {1, 1, -2, -2}, mix(OrderStep.FACTORY.create(1, 2), (short) 1, (short) -2));
        assertArrayEquals(new short[] {3, -7}, mix(OrderStep.FACTORY.create(2, 1), (short) 2, (short) 4, (short) -6, (short) -8));
        assertArrayEquals(new short[] {5, 6}, mix(OrderStep.FACTORY.create(2, 2), (short) 5, (short) 6));
        assertThrows(IllegalStateException.class, () -> OrderStep.FACTORY.create(3, 2));
        assertThrows(IllegalStateException.class, () -> OrderStep.FACTORY.create(1, 6));
    }

    @Test
    public void mimeTableLoadsWithItsHiddenKeys() {
        assertEquals("", MimeUtils.getMimeType(""));
    }
}
