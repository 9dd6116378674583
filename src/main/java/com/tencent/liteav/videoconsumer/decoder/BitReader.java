/*
 * Re-encodes an RBSP bit stream while walking it. Bits are pulled MSB first from the input one
 * byte at a time and pushed MSB first into an output byte, which is written once it holds 8 bits.
 * Callers mix reads that copy, reads that skip and explicit writes, so fields can be kept, dropped
 * or replaced. finish must come last, or up to 7 pending output bits are never written.
 */
package com.tencent.liteav.videoconsumer.decoder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads an RBSP bit by bit and writes a rewritten copy: every read copies what it read to the output,
 * except readUE() and readFlag(false).
 */
public final class BitReader {
    private final InputStream in;
    private final OutputStream out;
    /**
     * Current input byte and how many of its bits are still unread, counted from the high end.
     */
    private int inByte;
    private int inBits;
    /**
     * Output byte being filled and how many bits it holds so far.
     */
    private int outByte;
    private int outBits;

    public BitReader(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    private int nextBit() throws IOException {
        if (inBits == 0) {
            inByte = in.read();
            if (inByte < 0) {
                // Running out of input mid-field ends the parse with EOFException rather than
                // returning zeros.
                throw new EOFException();
            }
            inBits = 8;
        }
        inBits--;
        return (inByte >> inBits) & 1;
    }

    private long read(int n) throws IOException {
        long value = 0;
        for (int i = 0; i < n; i++) {
            value = (value << 1) | nextBit();
        }
        return value;
    }

    private void putBit(int bit) throws IOException {
        outByte = (outByte << 1) | bit;
        if (++outBits == 8) {
            out.write(outByte);
            outByte = 0;
            outBits = 0;
        }
    }

    private void write(long value, int n) throws IOException {
        for (int i = n - 1; i >= 0; i--) {
            putBit((int) (value >> i) & 1);
        }
    }

    public void copyBits(int n) throws IOException {
        write(read(n), n);
    }

    public long readBits(int n) throws IOException {
        long value = read(n);
        write(value, n);
        return value;
    }

    public long readByte() throws IOException {
        return readBits(8);
    }

    /** Reads an Exp-Golomb code without copying it. */
    public int readUE() throws IOException {
        int zeros = 0;
        // Counts zeros up to and including the terminating 1, then reads as many suffix bits.
        // Example: bits 00100 give zeros 2 and suffix 00, so the value is 3 + 0 = 3.
        while (nextBit() == 0) {
            zeros++;
        }
        return (int) ((1L << zeros) - 1 + read(zeros));
    }

    /**
     * Re-encoding a decoded value writes the same bits that were read, so the code passes through
     * unchanged.
     */
    public int readAndCopyUE() throws IOException {
        int value = readUE();
        writeUE(value);
        return value;
    }

    public void copyUE() throws IOException {
        readAndCopyUE();
    }

    public boolean readFlag(boolean copy) throws IOException {
        int bit = nextBit();
        if (copy) {
            putBit(bit);
        }
        return bit == 1;
    }

    public void writeFlag(boolean flag) throws IOException {
        putBit(flag ? 1 : 0);
    }

    public void writeUE(int value) throws IOException {
        // Example: value 3 gives code 4, which is 100 in binary with length 3, so two zeros and
        // then 100 are written.
        long code = value + 1L;
        int length = 64 - Long.numberOfLeadingZeros(code);
        write(0, length - 1);
        write(code, length);
    }

    /** Copies a scaling_list() of the given size (delta_scale values until nextScale is 0). */
    public void copyScalingList(int size) throws IOException {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            // Once nextScale reaches 0, no more codes are read and the remaining entries repeat
            // lastScale.
            if (nextScale != 0) {
                int code = readAndCopyUE();
                // Maps the unsigned code to a signed delta: 1 to +1, 2 to -1, 3 to +2. nextScale
                // wraps into 0..255.
                int delta = (code & 1) == 1 ? (code + 1) / 2 : -(code / 2);
                nextScale = (lastScale + delta + 256) % 256;
            }
            lastScale = nextScale == 0 ? lastScale : nextScale;
        }
    }

    /** Ends the output with the rbsp stop bit, pads it to a byte and flushes it. */
    public void finish() throws IOException {
        putBit(1);
        // If the stop bit completes a byte, outBits is already 0 and no padding is added.
        while (outBits != 0) {
            putBit(0);
        }
        out.flush();
    }
}
