/*
 * An OrderStep that keeps sample counts: adjust returns its input, and merge copies as many
 * samples as both buffers allow.
 */
package app.ordering;

import java.nio.ShortBuffer;

// Same channel count: samples are copied as they are.
public final class PermissionHelper implements OrderStep {

    @Override
    public int adjust(int i) {
        return i;
    }

    @Override
    public void merge(ShortBuffer shortBuffer, ShortBuffer shortBuffer2) {
        // With 8 input samples and 5 free output slots, 5 are copied and 3 remain in the input.
        int count = Math.min(shortBuffer.remaining(), shortBuffer2.remaining());
        // The duplicate shares content but has its own position and limit, so limiting it leaves
        // the source alone; the source is then advanced by hand past the copied samples.
        ShortBuffer part = shortBuffer.duplicate();
        part.limit(part.position() + count);
        shortBuffer2.put(part);
        shortBuffer.position(shortBuffer.position() + count);
    }
}
