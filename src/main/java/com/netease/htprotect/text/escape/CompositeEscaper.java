/*
 * Asks each escaper, in array order, at the same index and returns the first nonzero count. 0
 * means none matched, and Escaper.escape then copies the code point.
 */
package com.netease.htprotect.text.escape;

import java.io.IOException;
import java.io.Writer;

/** Tries its escapers in order; the first that matches wins. */
final class CompositeEscaper extends Escaper {
    private final Escaper[] escapers;

    CompositeEscaper(Escaper[] escapers) {
        // Cloning keeps later changes to the caller's array from altering the order.
        this.escapers = escapers.clone();
    }

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        for (Escaper escaper : escapers) {
            int consumed = escaper.translate(input, index, out);
            if (consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }
}
