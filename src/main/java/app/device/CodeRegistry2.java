/*
 * Fills a shared IdTable once, in its static block, with names for record types 1, 5 and 16,
 * allowing ids up to 0xFFFF. nameOf reads a type's name from that table.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

// Names of record types.
public abstract class CodeRegistry2 {

    public static final IdTable table = new IdTable(StringDecoder._se_v1("").intern(), 2);

    static {
        table.setMaxId(0xFFFF);
        table.setSuffix(StringDecoder._se_v1("").intern());
        table.register(1, StringDecoder._se_v1("").intern());
        table.register(5, StringDecoder._se_v1("").intern());
        table.register(16, StringDecoder._se_v1("").intern());
    }

    public static String nameOf(int type) {
        return table.nameOf(type);
    }
}
