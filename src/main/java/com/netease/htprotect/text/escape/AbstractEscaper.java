package com.netease.htprotect.text.escape;

import java.io.IOException;
import java.io.Writer;

/** An escaper that looks at one code point at a time. */
public abstract class AbstractEscaper extends Escaper {

    /** Writes the replacement of the code point and returns true, or false to leave it. */
    public abstract boolean escape(int codePoint, Writer out) throws IOException;

    @Override
    public final int translate(CharSequence input, int index, Writer out) throws IOException {
        return escape(Character.codePointAt(input, index), out) ? 1 : 0;
    }
}
