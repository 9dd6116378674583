/*
 * Collects bytes into an array that doubles as needed, writing multi-byte values high byte first.
 * position marks the end of the written data, and toByteArray copies out just that much.
 * writeShortAt patches two bytes that were already written without moving position.
 */
package app.device;

import java.util.Arrays;

// Growing big-endian output buffer for DNS wire data.
public class ByteWriter {

    public byte[] data = new byte[64];
    public int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Grows the array to at least position + n. For example, with 64 bytes, position 60 and n 10,
     * the array becomes 128 bytes.
     */
    public final void ensure(int n) {
        if (position + n > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, position + n));
        }
    }

    public void writeByte(int value) {
        ensure(1);
        data[position++] = (byte) value;
    }

    public void writeShort(int value) {
        writeByte(value >>> 8);
        writeByte(value);
    }

    public void writeInt(long value) {
        writeShort((int) (value >>> 16) & 0xFFFF);
        writeShort((int) value & 0xFFFF);
    }

    public void writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, position, bytes.length);
        position += bytes.length;
    }

    /**
     * Does not call ensure, so pos + 1 must already lie inside the array, as it does for a length
     * slot reserved earlier with writeShort.
     */
    public void writeShortAt(int value, int pos) {
        data[pos] = (byte) (value >>> 8);
        data[pos + 1] = (byte) value;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, position);
    }
}
