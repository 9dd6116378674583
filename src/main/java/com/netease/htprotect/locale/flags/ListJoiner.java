package com.netease.htprotect.locale.flags;

import java.util.List;

/** Joins the parts with the separator between them. */
public final class ListJoiner {
    public static String join(List<String> parts, String separator) {
        return String.join(separator, parts);
    }
}
