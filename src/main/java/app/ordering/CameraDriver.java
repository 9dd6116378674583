/*
 * An OrderStep that halves sample counts: adjust maps an input count to its output count, and
 * merge averages each pair of samples into one.
 */
package app.ordering;

import java.nio.ShortBuffer;

// Down-mix: each pair of input samples becomes their average.
public final class CameraDriver implements OrderStep {

    @Override
    public int adjust(int i) {
        return i / 2;
    }

    @Override
    public void merge(ShortBuffer shortBuffer, ShortBuffer shortBuffer2) {
        // With 10 input samples and 3 free output slots, 3 pairs are mixed and 4 input samples
        // remain; an odd last sample is left unread.
        int count = Math.min(shortBuffer.remaining() / 2, shortBuffer2.remaining());
        for (int n = 0; n < count; n++) {
            int left = shortBuffer.get();
            int right = shortBuffer.get();
            // The sum is taken as an int, so two shorts can't overflow. Division truncates toward
            // zero: 3 and 4 give 3, and -3 and -4 give -3.
            shortBuffer2.put((short) ((left + right) / 2));
        }
    }
}
