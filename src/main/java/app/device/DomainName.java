/*
 * Holds a domain name as a list of labels, built either from dotted text or from a DNS message. It
 * writes the name back as length-prefixed labels ending in a zero byte. Comparison goes through
 * the dotted text and ignores case, so equals and hashCode agree.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// An absolute domain name, kept as its labels.
public class DomainName {

    public final List<String> labels;

    /**
     * Splits on dots. A trailing dot ends the loop without adding an empty label, so "a.b." and
     * "a.b" give the same labels. An empty label, as in "a..b" or ".a", or a label over 63
     * characters throws; an empty string gives no labels.
     */
    public DomainName(String name) throws DnsException {
        labels = new ArrayList<>();
        int start = 0;
        while (start < name.length()) {
            int dot = name.indexOf('.', start);
            int end = dot < 0 ? name.length() : dot;
            if (end == start || end - start > 63) {
                throw new DnsException(StringDecoder._se_v1("").intern() + name);
            }
            labels.add(name.substring(start, end));
            start = end + 1;
        }
    }

    public DomainName(List<String> labels) {
        this.labels = labels;
    }

    // Reads a name, following compression pointers.
    public static DomainName read(ByteBufferReader in) throws DnsException {
        List<String> labels = new ArrayList<>();
        boolean jumped = false;
        int jumps = 0;
        while (true) {
            int len = in.readUnsignedByte();
            // Top two bits set mark a pointer whose 14-bit offset is the low six bits of this byte
            // followed by the next byte. For example, 0xC0 0x0C points to offset 12.
            if ((len & 0xC0) == 0xC0) {
                int offset = ((len & 0x3F) << 8) + in.readUnsignedByte();
                // Caps pointer hops at 32, so a loop of pointers ends with an exception instead of
                // spinning.
                if (++jumps > 32) {
                    throw new DnsException(StringDecoder._se_v1("").intern());
                }
                // Only the first jump marks the position, so reset returns to just past the first
                // pointer, where the record's next field starts.
                if (!jumped) {
                    in.mark();
                    jumped = true;
                }
                in.seek(offset);
            } else if (len == 0) {
                break;
            } else {
                labels.add(new String(in.readBytes(len), StandardCharsets.US_ASCII));
            }
        }
        if (jumped) {
            in.reset();
        }
        return new DomainName(labels);
    }

    public void toWire(ByteWriter out) {
        for (String label : labels) {
            byte[] b = label.getBytes(StandardCharsets.US_ASCII);
            out.writeByte(b.length);
            out.writeBytes(b);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DomainName && toString().equalsIgnoreCase(o.toString());
    }

    @Override
    public int hashCode() {
        // Lower-cases with the root locale, so the hash matches equalsIgnoreCase for ASCII names
        // whatever the device locale.
        return toString().toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return String.join(String.valueOf('.'), labels);
    }
}
