/*
 * Fills a shared IdTable in its static block with names for opcodes 0 and 5, allowing ids up to
 * 15. lookupName reads an opcode's name from that table.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

// Names of message opcodes.
public abstract class DefaultConfig {

    public static final IdTable table = new IdTable(StringDecoder._se_v1("").intern(), 2);

    static {
        table.setMaxId(15);
        table.setSuffix(StringDecoder._se_v1("").intern());
        table.register(0, StringDecoder._se_v1("").intern());
        table.register(5, StringDecoder._se_v1("").intern());
    }

    public static String lookupName(int opcode) {
        return table.nameOf(opcode);
    }
}
