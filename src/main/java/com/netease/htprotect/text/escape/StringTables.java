/*
 * Holds two fixed string-pair tables, one of four pairs and one of a single pair, from which
 * StringEscaper builds its lookup escapers.
 */
package com.netease.htprotect.text.escape;

import apkmanager.stringen.v1.StringDecoder;

public final class StringTables {

    private static final String[][] primary =
            {{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                    {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                    {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                    {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}};

    private static final String[][] secondary =
            {{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}};

    public static String[][] getPrimary() {
        // clone copies only the outer array, so callers can replace rows without touching this
        // table but still share the inner pair arrays.
        return primary.clone();
    }

    public static String[][] getSecondary() {
        // Same shallow copy as getPrimary, for the single-pair table.
        return secondary.clone();
    }

}
