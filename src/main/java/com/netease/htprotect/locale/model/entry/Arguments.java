package com.netease.htprotect.locale.model.entry;

/** The bound of a type argument. */
public interface Arguments {
}
