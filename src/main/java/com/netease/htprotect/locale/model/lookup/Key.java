package com.netease.htprotect.locale.model.lookup;

/** The key that a localized text is looked up by. */
public interface Key {
}
