/*
 * Builds a single shared escaper once, when the class loads, by chaining several escapers in a
 * fixed order, and exposes it through escape. Two lookup tables come from StringTables and a third
 * is built inline. Two code-point range escapers and a fallback escaper follow them.
 */
package com.netease.htprotect.text.escape;

import apkmanager.stringen.v1.StringDecoder;

public final class StringEscaper {

    /**
     * Built in the static block and reused by every escape call.
     */
    public static final Escaper escapers;
    static {
        String[][] primaryTable = StringTables.getPrimary();
        Escaper primaryEscaper = new EscaperSet(primaryTable);

        String[][] secondaryTable = StringTables.getSecondary();
        Escaper secondaryEscaper = new EscaperSet(secondaryTable);

        // 31 entries, each pairing a key with an empty replacement string.
        String[][] thirdTable =
                {{StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""},
                        {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""},
                        {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""},
                        {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""},
                        {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""},
                        {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""},
                        {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""},
                        {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""},
                        {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""},
                        {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""}, {StringDecoder._se_v1("").intern(), ""},
                        {StringDecoder._se_v1("").intern(), ""}};
        Escaper thirdEscaper = new EscaperSet(thirdTable);

        // This array's order is the order CompositeEscaper receives them in. The two ranges cover
        // 0x7f to 0x84 and 0x86 to 0x9f, so 0x85 lies in neither.
        Escaper[] escaperArray = {primaryEscaper, secondaryEscaper, thirdEscaper,
                RangeEscaper.createInclusive(0x7f, 0x84),
                RangeEscaper.createInclusive(0x86, 0x9f),
                new FallbackEscaper()};
        escapers = new CompositeEscaper(escaperArray);
    }

    /**
     * Delegates to the shared composite escaper.
     */
    public static String escape(String string) {
        return escapers.escape(string);
    }
}
