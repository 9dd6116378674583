/*
 * Keeps one shared IdTable of numeric codes, filled once by a static initializer that registers
 * codes 1, 3, 4, 254 and 255, with extra registerName entries for 3 and 4. The table's checkId
 * calls validateCode, which limits every code to the unsigned 16-bit range.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

public abstract class CodeRegistry {

    public static final IdTable table = new DefaultCodeTable();

    static {
        table.register(1, H9f741363._se_v1("").intern());

        table.register(3, H9f741363._se_v1("").intern());
        table.registerName(3, H9f741363._se_v1("").intern());

        table.register(4, H9f741363._se_v1("").intern());
        table.registerName(4, H9f741363._se_v1("").intern());

        table.register(254, H9f741363._se_v1("").intern());
        table.register(255, H9f741363._se_v1("").intern());
    }

    public static void validateCode(int value) {
        // Example: 65535 passes, while 65536 or -1 throws IntArgumentException2.
        if (value < 0 || value > 0xFFFF) {
            throw new IntArgumentException2(value);
        }
    }

    public static String lookupName(int code) {
        return table.nameOf(code);
    }

    public static class DefaultCodeTable extends IdTable {

        public DefaultCodeTable() {
            super(H9f741363._se_v1("").intern(), 2);
            setSuffix(H9f741363._se_v1("").intern());
        }

        @Override
        public void checkId(int id) {
            validateCode(id);
        }
    }
}
