/*
 * Escapes single code points by writing them as decimal numeric references when they fall inside,
 * or outside, a configured range.
 */
package com.netease.htprotect.text.escape;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.Writer;

final class RangeEscaper extends AbstractEscaper {

    /**
     * True means code points within lowerBound to upperBound are escaped; false means those
     * outside are escaped. The bounds themselves count as inside in both modes.
     */
    private final boolean inclusive;
    private final int lowerBound;
    private final int upperBound;

    public RangeEscaper() {
        // Escapes every code point from 0 upward.
        this(0, Integer.MAX_VALUE, true);
    }

    /**
     * Escapes code points below i, since only the range from i to MAX_VALUE is left alone.
     */
    private static RangeEscaper createAtLeast(int i) {
        return createExclusive(i, Integer.MAX_VALUE);
    }

    public static RangeEscaper createInclusive(int i, int i2) {
        return new RangeEscaper(i, i2, true);
    }

    /**
     * Escapes code points above i, as well as any negative value, leaving 0 to i alone.
     */
    private static RangeEscaper createUpTo(int i) {
        return createExclusive(0, i);
    }
    private static RangeEscaper createExclusive(int i, int i2) {
        return new RangeEscaper(i, i2, false);
    }

    private RangeEscaper(int i, int i2, boolean z) {
        this.lowerBound = i;
        this.upperBound = i2;
        this.inclusive = z;
    }

    @Override
    public final boolean escape(int i, Writer writer) throws IOException {
        // For createInclusive(0x7f, 0x84), 0x80 lies inside the range and is written as the
        // prefix, then 128, then ';', while 0x41 returns false and writes nothing.
        if (this.inclusive ? i < this.lowerBound || i > this.upperBound : i >= this.lowerBound && i <= this.upperBound) {
            return false;
        }
        // Code point written in decimal, terminated by ';'
        writer.write(StringDecoder._se_v1("").intern());
        writer.write(Integer.toString(i, 10));
        writer.write(';');
        return true;
    }

}
