package app.device;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Helper class to translate DNS error codes into names.
 */
public abstract class DnsErrorCodes {

    /**
     * Lookup table mapping code values to names.
     */
    public static final IdTable resolverConfig;

    static {
        IdTable table = new IdTable(StringDecoder._se_v1("").intern(), 3);
        table.setMaxId(15);
        table.setSuffix(StringDecoder._se_v1("").intern());
        table.setStrict(true);
        table.register(0, StringDecoder._se_v1("").intern());
        table.register(5, StringDecoder._se_v1("").intern());
        table.register(6, StringDecoder._se_v1("").intern());
        table.register(7, StringDecoder._se_v1("").intern());
        table.register(8, StringDecoder._se_v1("").intern());
        table.register(10, StringDecoder._se_v1("").intern());
        table.register(11, StringDecoder._se_v1("").intern());
        resolverConfig = table;
    }

    /**
     * Returns the name of the DNS error code.
     */
    public static String errorName(int code) {
        return resolverConfig.nameOf(code);
    }

    /**
     * Checks the code against the table, then returns true for codes
     * below 12 that are outside the range 1 to 4.
     */
    public static boolean isValidCode(int code) {
        resolverConfig.checkId(code);
        return (code < 1 || code > 4) && code < 12;
    }
}
