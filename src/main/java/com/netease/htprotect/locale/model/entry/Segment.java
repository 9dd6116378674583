/*
 * Mutable head and tail pair. toString joins them with a fixed separator between the two parts.
 */
package com.netease.htprotect.locale.model.entry;

import apkmanager.stringen.v1.StringDecoder;

public final class Segment {

    private String head;
    private String tail;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getTail() {
        return tail;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // StringBuilder.append prints a null head or tail as "null", so an unset part still shows
        // up in the output.
        sb.append(head);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(tail);
        return sb.toString();
    }
}
