package com.tencent.liteav.txcplayer.storage;

import com.tencent.liteav.base.storage.PersistStorage;

/**
 * The player's string cache, kept in a PersistStorage of the given name.
 */
public class CacheStorage {
    public final PersistStorage persistStorage;
    // Store of an older SDK release to migrate from; this build has none.
    public final PersistStorage legacyPersistStorage = null;

    public CacheStorage(String name) {
        this.persistStorage = new PersistStorage(name);
    }

    public final String get(String key) {
        return persistStorage.getString(key);
    }

    public final void put(String key, String value) {
        persistStorage.put(key, value);
    }

    public final void remove(String key) {
        persistStorage.clear(key);
    }

    public final void commit() {
        persistStorage.commit();
    }

    public final String[] keys() {
        return persistStorage.keys().toArray(new String[0]);
    }
}
