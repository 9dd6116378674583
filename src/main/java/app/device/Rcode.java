/*
 * Fills a shared IdTable in its static block with names for response codes 0, 2 and 3, allowing
 * ids up to 0xFFF, the 12-bit range. nameOf reads a code's name from that table.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

// Names of response codes.
public abstract class Rcode {

    public static final IdTable table = new IdTable(StringDecoder._se_v1("").intern(), 2);

    static {
        table.setMaxId(0xFFF);
        table.setSuffix(StringDecoder._se_v1("").intern());
        table.register(0, StringDecoder._se_v1("").intern());
        table.register(2, StringDecoder._se_v1("").intern());
        table.register(3, StringDecoder._se_v1("").intern());
    }

    public static String nameOf(int rcode) {
        return table.nameOf(rcode);
    }
}
