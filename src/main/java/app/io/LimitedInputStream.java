/*
 * Wraps another stream so that at most a fixed number of bytes can be read or skipped. Once that
 * many have been consumed, reads report end of stream even if the wrapped stream has more. One
 * counter, remaining, is lowered by every read and skip path. mark and reset save and restore it
 * together with the wrapped stream's own mark, so the limit stays correct after a rewind.
 */
package app.io;

import apkmanager.stringen.v1.H9f741363;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {

    /**
     * Bytes still allowed. It never goes negative, because each read and skip is clamped to it
     * first.
     */
    public int remaining;

    /**
     * Value of remaining captured at mark time. -1 means no mark has been set, and reset refuses
     * in that case.
     */
    public int markRemaining;

    public LimitedInputStream(InputStream in, int limit) {
        super(in);
        if (in == null) {
            throw new NullPointerException();
        }
        if (limit < 0) {
            throw new IllegalArgumentException(H9f741363._se_v1("").intern());
        }
        this.remaining = limit;
        // Effectively clear the mark.
        this.markRemaining = -1;
    }

    @Override
    public int available() throws IOException {
        // Never reports more than the limit left: 500 buffered bytes with 20 remaining gives 20.
        return Math.min(in.available(), remaining);
    }

    @Override
    public void mark(int readlimit) {
        if (in.markSupported()) {
            in.mark(readlimit);
            markRemaining = remaining;
        }
    }

    @Override
    public int read() throws IOException {
        if (remaining == 0) {
            return -1; // EOF
        }
        int result = in.read();
        if (result != -1) {
            --remaining;
        }
        return result;
    }


    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        if (remaining == 0) {
            return -1; // EOF
        }
        // Clamp the amount we want to read to the number we're allowed to read.
        byteCount = Math.min(byteCount, remaining);
        int count = in.read(buffer, offset, byteCount);
        // A result of 0 or -1 leaves the counter unchanged, so end of the wrapped stream does not
        // disturb it.
        if (count > 0) {
            remaining -= count;
        }
        return count;
    }

    @Override
    public void reset() throws IOException {
        if (!in.markSupported()) {
            throw new IOException(H9f741363._se_v1("").intern());
        }
        if (markRemaining == -1) {
            throw new IOException(H9f741363._se_v1("").intern());
        }
        in.reset();
        remaining = markRemaining;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Clamping first keeps the skipped amount within remaining, so the int cast below cannot
        // lose bits.
        byteCount = Math.min(byteCount, remaining);
        long skipped = in.skip(byteCount);
        remaining -= (int) skipped;
        return skipped;
    }
}
