/*
 * Appends a fixed byte array after the end of a wrapped stream. Reads pass straight through until
 * the wrapped stream reports end, then bytes come from suffix until it is used up, and only then
 * is -1 returned. suffixPos tracks progress through the suffix, and mark and reset save and
 * restore it along with the wrapped stream's mark.
 */
package app.io;

import apkmanager.stringen.v1.H9f741363;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SuffixInputStream extends FilterInputStream {
    public final byte[] suffix;
    /**
     * Index of the next suffix byte to hand out. It stays at 0 until the wrapped stream reaches
     * its end.
     */
    public int suffixPos;

    public int markSuffixPos;

    public SuffixInputStream(InputStream in, byte[] suffix) {
        super(in);
        if (in == null) {
            throw new NullPointerException();
        }
        if (suffix == null) {
            throw new NullPointerException();
        }
        this.suffix = suffix;
    }

    public final int nextSuffixByte() {
        if (suffixPos < suffix.length) {
            // Masking with 0xff keeps the 0 to 255 range that read() promises, so the byte 0xff
            // returns 255 and is not mistaken for end of stream.
            return suffix[suffixPos++] & 0xff;
        }
        return -1; // EOF.
    }

    @Override
    public void mark(int readlimit) {
        if (in.markSupported()) {
            super.mark(readlimit);
            markSuffixPos = suffixPos;
        }
    }


    @Override
    public int read() throws IOException {
        int result = in.read();
        return result != -1 ? result : nextSuffixByte();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = in.read(buffer, offset, length);
        if (count == -1) {
            // A zero-length request returns 0, not -1, even when the suffix is already used up.
            if (length == 0) {
                return 0;
            }
            count = 0;
            // This branch runs only after the wrapped stream returned -1, so one call never mixes
            // wrapped bytes with suffix bytes.
            for (int i = 0; i < length; i++) {
                int ch = nextSuffixByte();
                if (ch == -1) {
                    break;
                }
                buffer[offset + i] = (byte) ch;
                count++;
            }
            if (count == 0) {
                count = -1;
            }
        }
        return count;
    }

    @Override
    public void reset() throws IOException {
        if (!in.markSupported()) {
            throw new IOException(H9f741363._se_v1("").intern());
        }
        in.reset();
        suffixPos = markSuffixPos;
    }
}
