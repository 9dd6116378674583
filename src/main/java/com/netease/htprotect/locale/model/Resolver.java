package com.netease.htprotect.locale.model;

import com.netease.htprotect.locale.model.lookup.Key;

import java.util.Locale;

/** Gives the text of a key in a locale. */
public interface Resolver {
    String resolve(Key key, Locale locale);
}
