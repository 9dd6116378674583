/*
 * Decoding reads length-prefixed UTF-8 strings until the reader is exhausted. Encoding writes each
 * string's byte length as a single byte, followed by its bytes.
 */
package app.device;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// A text record (type 16): counted strings up to the end of the data.
public class TxtRecord extends DnsRecord {

    public final List<String> strings = new ArrayList<>();

    public List getStrings() {
        return strings;
    }

    @Override
    public void readData(ByteBufferReader in) throws DnsException {
        // Empty record data yields no strings, and decoded strings are appended after any already
        // held.
        while (in.remaining() > 0) {
            strings.add(new String(in.readLengthPrefixed(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void writeData(ByteWriter out) {
        for (String s : strings) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            // The length counts UTF-8 bytes, not chars: "é" is written as length 2.
            out.writeByte(b.length);
            out.writeBytes(b);
        }
    }
}
