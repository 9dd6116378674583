/*
 * Wraps one shared preferences file, named by a decoded prefix plus the given name. Puts and
 * removes gather in one editor, made on first change, until commit writes them synchronously.
 * Reads go straight to the preferences, so getLong and getString don't see changes that are not
 * yet committed.
 */
package com.tencent.liteav.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.ContextUtils;

import java.util.Set;

/**
 * A named key/value store kept in the app's shared preferences; changes are written on commit().
 */
public class PersistStorage {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PersistStorage(String name) {
        // ContextUtils.initApplicationContext must run first; with no context this constructor
        // fails on the null.
        Context context = ContextUtils.getApplicationContext();
        this.prefs = context.getSharedPreferences(StringDecoder._se_v1("").intern() + name, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public final synchronized Long getLong(String key) {
        Object value = prefs.getAll().get(key);
        // The type check returns null for a value stored as another type, e.g. an int, instead of
        // throwing as getLong on the preferences would.
        return value instanceof Long ? (Long) value : null;
    }

    public final synchronized String getString(String key) {
        Object value = prefs.getAll().get(key);
        return value instanceof String ? (String) value : null;
    }

    public final synchronized void put(String key, long value) {
        edit().putLong(key, value);
    }

    public final synchronized void put(String key, String value) {
        edit().putString(key, value);
    }

    public final synchronized void clear(String key) {
        edit().remove(key);
    }

    public final Set<String> keys() {
        // The keys are not synchronized, and only committed keys appear.
        return prefs.getAll().keySet();
    }

    public final synchronized void commit() {
        if (editor != null) {
            // commit blocks until written, and dropping the editor makes the next put start a
            // fresh batch.
            editor.commit();
            editor = null;
        }
    }
}
