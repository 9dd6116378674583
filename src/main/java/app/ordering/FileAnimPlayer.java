/*
 * An OrderStep that doubles sample counts: adjust returns twice the input count, and merge writes
 * each sample twice.
 */
package app.ordering;

import java.nio.ShortBuffer;

// Up-mix: each input sample goes to both output channels.
public final class FileAnimPlayer implements OrderStep {

    @Override
    public int adjust(int i) {
        return i * 2;
    }

    @Override
    public void merge(ShortBuffer shortBuffer, ShortBuffer shortBuffer2) {
        // With 5 input samples and 7 free output slots, 3 samples are written as 6 values and 1
        // slot stays free, so a pair is never half-written.
        int count = Math.min(shortBuffer.remaining(), shortBuffer2.remaining() / 2);
        for (int n = 0; n < count; n++) {
            short value = shortBuffer.get();
            shortBuffer2.put(value);
            shortBuffer2.put(value);
        }
    }
}
