/*
 * Each table key goes into a HashMap, and the shortest and longest key lengths bound the search.
 * At each index, translate tries substrings from the longest length down.
 */
package com.netease.htprotect.text.escape;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/** Replaces each text of a table with its replacement, the longest match first; empty texts are left out. */
final class EscaperSet extends Escaper {
    private final Map<String, String> table = new HashMap<>();
    private final int shortest;
    private final int longest;

    EscaperSet(String[][] entries) {
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (String[] entry : entries) {
            // An empty key would match everywhere while consuming nothing, so it is skipped.
            if (entry[0].isEmpty()) {
                continue;
            }
            table.put(entry[0], entry[1]);
            min = Math.min(min, entry[0].length());
            max = Math.max(max, entry[0].length());
        }
        // If every key was empty, shortest stays at Integer.MAX_VALUE and translate never enters
        // its loop.
        shortest = min;
        longest = max;
    }

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        // The length is capped at the characters left, so near the end only shorter keys are
        // tried.
        int max = Math.min(longest, input.length() - index);
        for (int len = max; len >= shortest; len--) {
            String replacement = table.get(input.subSequence(index, index + len).toString());
            if (replacement != null) {
                out.write(replacement);
                // The count is returned in code points because Escaper.escape advances by code
                // points, not chars.
                return Character.codePointCount(input, index, index + len);
            }
        }
        return 0;
    }
}
