/*
 * Mutable pair of two strings. toString joins first and second with a fixed separator.
 */
package com.netease.htprotect.locale.model.entry;

import apkmanager.stringen.v1.StringDecoder;

public final class StringPair {

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    private String first;
    private String second;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // A null first or second is printed as "null" by StringBuilder.append instead of being
        // skipped.
        sb.append(first);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(second);
        return sb.toString();
    }

}
