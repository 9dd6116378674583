package com.netease.htprotect.locale.flags;

import android.util.SparseArray;

/** The table of names by id that LocaleText looks up; no names are known, so it starts empty. */
public final class NameTable {
    public static SparseArray<String> createNames() {
        return new SparseArray<>();
    }
}
