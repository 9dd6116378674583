/*
 * Models a DNS-style message header: a 16-bit id, a 16-bit flags word and four 16-bit section
 * counts. It can be built from a given or random id, parsed from a ByteBufferReader, written to a
 * ByteWriter in the same field order, or rendered as text. Flag bits are numbered from the most
 * significant end and are accepted only if DnsErrorCodes.isValidCode also allows them. Opcode and
 * rcode are fixed bit fields of the flags word. copy gives the clone its own counts array, so
 * incrementCount on one copy leaves the other unchanged.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

import java.security.SecureRandom;
import java.util.Random;

public class MessageHeader implements Cloneable {
    /**
     * One SecureRandom shared by all instances for picking default ids.
     */
    public static final Random random = new SecureRandom();
    public int id;
    public int flags;
    public int[] sectionCounts;

    public MessageHeader(int i) {
        // The id must fit in an unsigned 16-bit field, 0 to 65535.
        if (i < 0 || i > 65535) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + i + StringDecoder._se_v1("").intern());
        }
        this.id = i;
        this.flags = 0;
        // Four section counts, all starting at 0.
        this.sectionCounts = new int[4];
    }

    public MessageHeader() {
        // nextInt(65535) yields 0 to 65534, so a random id is never 65535.
        this(random.nextInt(65535));
    }

    /**
     * Reads in wire order: id, flags, then the four counts. This matches writeTo, so a written
     * header parses back unchanged.
     */
    public MessageHeader(ByteBufferReader reader) throws DnsException {
        this(reader.readUnsignedShort());
        this.flags = reader.readUnsignedShort();
        int i = 0;
        while (true) {
            int[] iArr = this.sectionCounts;
            if (i < iArr.length) {
                iArr[i] = reader.readUnsignedShort();
                i++;
            } else {
                return;
            }
        }
    }

    public int getId() {
        return this.id;
    }

    // Bit 0 is the most significant bit of the 16-bit flags word.
    public static int withBit(int i, int i2, boolean z) {
        checkBit(i2);
        // For example, bit 0 gives mask 1 << 15 = 0x8000, and bit 15 gives mask 1.
        int i3 = 1 << (15 - i2);
        return z ? i | i3 : i & (~i3);
    }

    public static void checkBit(int i) {
        if (!isValidBit(i)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + i);
        }
    }

    public static boolean isValidBit(int i) {
        // A bit must lie in 0..15 and also pass DnsErrorCodes.isValidCode; otherwise checkBit
        // throws.
        return i >= 0 && i <= 15 && DnsErrorCodes.isValidCode(i);
    }

    public boolean hasFlag(int i) {
        checkBit(i);
        return ((1 << (15 - i)) & this.flags) != 0;
    }

    public void setFlag(int i) {
        checkBit(i);
        this.flags = withBit(this.flags, i, true);
    }

    public int getFlags() {
        return this.flags;
    }

    public int getOpcode() {
        // Opcode occupies bits 11 to 14. For example, flags 0x2800 shifted right 11 gives 5, and
        // masking with 15 keeps 5.
        return (this.flags >> 11) & 15;
    }

    public void setOpcode(int i) {
        if (i < 0 || i > 15) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + i + StringDecoder._se_v1("").intern());
        }
        // 34815 is 0x87FF, which clears bits 11 to 14 before the new opcode is ORed in. For
        // example, setOpcode(2) on 0x8100 gives 0x8100 | 0x1000 = 0x9100.
        this.flags = (this.flags & 34815) | (i << 11);
    }

    public int getRcode() {
        // Rcode is the low four bits of the flags word.
        return this.flags & 15;
    }

    public void incrementCount(int i) {
        int[] iArr = this.sectionCounts;
        // Counts stop at 65535 so they stay 16-bit; a further increment throws
        // IllegalStateException. An index outside 0..3 fails on the array access.
        if (iArr[i] != 65535) {
            iArr[i] = iArr[i] + 1;
            return;
        }
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    public int getCount(int i) {
        return this.sectionCounts[i];
    }

    public MessageHeader copy() throws CloneNotSupportedException {
        // super.clone shares the counts array with the original, which is why a fresh array is
        // allocated and filled below.
        MessageHeader messageHeader = (MessageHeader) super.clone();
        messageHeader.id = this.id;
        messageHeader.flags = this.flags;
        messageHeader.sectionCounts = new int[messageHeader.sectionCounts.length];
        int[] iArr = this.sectionCounts;
        System.arraycopy(iArr, 0, messageHeader.sectionCounts, 0, iArr.length);
        return messageHeader;
    }

    public void writeTo(ByteWriter byteWriter) {
        // The write order must match the parsing constructor: id, flags, then the counts.
        byteWriter.writeShort(getId());
        byteWriter.writeShort(this.flags);
        int[] iArr = this.sectionCounts;
        for (int count : iArr) {
            byteWriter.writeShort(count);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public final void appendFlags(StringBuilder sb) {
        for (int i = 0; i < 16; i++) {
            // Only bits that pass isValidBit and are set get their name appended, each followed by
            // a separator string.
            if (isValidBit(i) && hasFlag(i)) {
                sb.append(DnsErrorCodes.errorName(i));
                sb.append(StringDecoder._se_v1("").intern());
            }
        }
    }

    /**
     * The rcode comes in as a parameter, so callers can show a value other than the header's own
     * low bits; toString passes getRcode().
     */
    public String describe(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(DefaultConfig.lookupName(getOpcode()));
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(Rcode.nameOf(i));
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(getId());
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(StringDecoder._se_v1("").intern());
        appendFlags(sb);
        sb.append(StringDecoder._se_v1("").intern());
        // One name/count pair is written for each of the four sections, indexes 0 to 3.
        for (int i2 = 0; i2 < 4; i2++) {
            sb.append(OpcodeNames.nameOf(i2));
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(getCount(i2));
            sb.append(StringDecoder._se_v1("").intern());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return describe(getRcode());
    }
}
