/*
 * Reads unsigned integers and byte runs from a ByteBuffer, in the buffer's byte order (big-endian
 * for a wrapped array), inside the fixed window between its position and limit at construction.
 * Each bounded read calls ensureAvailable first, so a short buffer raises DnsException instead of
 * a buffer underflow. limitTo narrows the limit so a caller can parse a sub-record, and clearLimit
 * or seek widens it back to end. mark and reset save and restore position and limit as one pair.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferReader {

    public final ByteBuffer buffer;
    /**
     * Both mark fields hold -1 while no mark is set, and reset tests markPosition for that.
     */
    public int markLimit;
    public int markPosition;
    /**
     * Offset of the window's first byte; getBytesRead and seek count from here, not from zero.
     */
    public final int start;
    public final int end;

    public ByteBufferReader(ByteBuffer buffer) {
        this.buffer = buffer;
        start = buffer.position();
        end = buffer.limit();
        markLimit = markPosition = -1;
    }

    public ByteBufferReader(byte[] data) {
        this(ByteBuffer.wrap(data));
    }

    /**
     * Example: start 10 and position 16 give 6.
     */
    public int getBytesRead() {
        return buffer.position() - start;
    }

    /**
     * Size is counted from the current position and checked against end, not the current limit, so
     * this can also widen an earlier narrowing. Example: position 20 and end 50 accept 30 (limit
     * 50) but reject 31.
     */
    public void limitTo(int size) {
        if (size > end - buffer.position()) {
            throw new IllegalArgumentException(H9f741363._se_v1("").intern());
        }
        ((Buffer) buffer).limit(buffer.position() + size);
    }

    public void readInto(byte[] dst, int offset, int length) throws DnsException {
        ensureAvailable(length);
        buffer.get(dst, offset, length);
    }

    public int remaining() {
        return buffer.remaining();
    }

    /**
     * The offset is relative to start and must land strictly before end, so seeking to exactly end
     * throws; the limit is reset to end as well.
     */
    public void seek(int offset) {
        if (offset + start >= end) {
            throw new IllegalArgumentException(H9f741363._se_v1("").intern());
        }
        ((Buffer) buffer).position(start + offset);
        ((Buffer) buffer).limit(end);
    }

    public void clearLimit() {
        ((Buffer) buffer).limit(end);
    }

    public byte[] readBytes(int length) throws DnsException {
        ensureAvailable(length);
        byte[] bytes = new byte[length];
        buffer.get(bytes, 0, length);
        return bytes;
    }

    public byte[] readLengthPrefixed() throws DnsException {
        // The prefix is a single unsigned byte, so at most 255 bytes follow.
        int length = readUnsignedByte();
        return readBytes(length);
    }

    public void mark() {
        markPosition = buffer.position();
        markLimit = buffer.limit();
    }

    /**
     * reset clears the mark, so a second reset without a new mark throws.
     */
    public void reset() {
        if (markPosition < 0) {
            throw new IllegalStateException(H9f741363._se_v1("").intern());
        }
        ((Buffer) buffer).position(markPosition);
        ((Buffer) buffer).limit(markLimit);
        markLimit = markPosition = -1;
    }

    public final void ensureAvailable(int size) throws DnsException {
        // remaining() honours any limitTo narrowing, so reads cannot cross a sub-record boundary.
        if (size > remaining()) {
            throw new DnsException(H9f741363._se_v1("").intern());
        }
    }

    public int readUnsignedByte() throws DnsException {
        ensureAvailable(1);
        // Masking turns a negative byte into 0..255, for example -1 into 255.
        return buffer.get() & 0xFF;
    }

    public int readUnsignedShort() throws DnsException {
        ensureAvailable(2);
        int value = buffer.getShort() & 0xFFFF;
        return value;
    }

    public long readUnsignedInt() throws DnsException {
        ensureAvailable(4);
        // Using long keeps values above the int maximum; 0xFFFFFFFF becomes 4294967295.
        long value = buffer.getInt() & 0xFFFFFFFFL;
        return value;
    }

    /**
     * Has no availability check and consumes up to the current limit; it returns an empty array
     * when nothing is left.
     */
    public byte[] readRemaining() {
        int rem = remaining();
        byte[] bytes = new byte[rem];
        buffer.get(bytes, 0, rem);
        return bytes;
    }
}
