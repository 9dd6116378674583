package com.netease.htprotect.text.escape;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/** Rewrites text, one match at a time; what no rule matches is copied as it is. */
public abstract class Escaper {

    /**
     * Writes the replacement of what starts at index and returns how many code points it used,
     * or 0 when nothing matches there.
     */
    public abstract int translate(CharSequence input, int index, Writer out) throws IOException;

    public String escape(String input) {
        if (input == null) {
            return null;
        }
        StringWriter out = new StringWriter(input.length() * 2);
        try {
            int pos = 0;
            while (pos < input.length()) {
                int consumed = translate(input, pos, out);
                if (consumed == 0) {
                    int cp = Character.codePointAt(input, pos);
                    out.write(Character.toChars(cp));
                    pos += Character.charCount(cp);
                } else {
                    for (int i = 0; i < consumed; i++) {
                        pos += Character.charCount(Character.codePointAt(input, pos));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
