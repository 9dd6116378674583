/*
 * Stores per-URL HLS cache records made of two encoded tokens and two info strings, reads them
 * back, and prunes stale records from persistent key-value storage. A singleton holds three
 * CacheStorage stores: one for records tied to a cache file and an hour stamp, one for plain
 * records, and one for the last played URL. The public save methods check their input on the
 * caller's thread, then hand the write to TaskExecutor through task objects that call the static
 * writers. Cleanup is gated by lastCleanupHour so it is skipped when the last recorded run was
 * under 24 hours ago.
 */
package com.tencent.liteav.txcvodplayer.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.storage.PersistStorage;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.txcplayer.common.PlayUrlHolder;
import com.tencent.liteav.txcplayer.common.TaskExecutor;
import com.tencent.liteav.txcplayer.storage.CacheStorage;
import com.tencent.liteav.txcplayer.util.UrlUtils;
import com.tencent.liteav.txcvodplayer.config.HlsCacheEntry;
import com.tencent.liteav.txcvodplayer.hlsencoder.TXCHLSEncoder;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps HLS cache records in persistent storage and removes stale ones.
 */
public class HlsCacheManager {
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static HlsCacheManager sInstance;

    /**
     * Guards busyNames, which is a plain HashSet; cleanExpired reads it under this lock, so any
     * code that changes the set should hold the same lock.
     */
    public final Object lock = new Object();
    /**
     * Holds the six-field, file-tied records from writeEntryWithPath. The constructor and
     * cleanExpired also reach into its persistStorage and legacyPersistStorage directly.
     */
    public final CacheStorage storage = new CacheStorage(StringDecoder._se_v1("").intern());
    public final CacheStorage entryStorage;
    private final CacheStorage urlStorage;
    /**
     * Names that cleanExpired keeps even when their cache file is missing.
     */
    public final Set<String> busyNames;

    /**
     * Hours since the epoch (milliseconds / 3600000) of the last scheduled cleanup. It is volatile
     * so a value set on one thread is seen by scheduleCleanup on another.
     */
    private volatile long lastCleanupHour;

    private HlsCacheManager() {
        PersistStorage current = storage.persistStorage;
        String hourKey = StringDecoder._se_v1("").intern();
        Long h = current.getLong(hourKey);
        // A value is migrated from the legacy store only when the current store has none. It is
        // put into the current store before it is cleared from the legacy one.
        if (h == null) {
            PersistStorage legacy = storage.legacyPersistStorage;
            if (legacy != null) {
                h = legacy.getLong(hourKey);
                if (h != null) {
                    // Move the value from the legacy storage into the current one.
                    storage.persistStorage.put(hourKey, h.longValue());
                    storage.legacyPersistStorage.clear(hourKey);
                    storage.persistStorage.commit();
                    storage.legacyPersistStorage.commit();
                }
            }
        }
        // 0 means no cleanup was ever recorded, which scheduleCleanup treats as due now.
        this.lastCleanupHour = h == null ? 0L : h;
        this.entryStorage = new CacheStorage(StringDecoder._se_v1("").intern());
        this.urlStorage = new CacheStorage(StringDecoder._se_v1("").intern());
        this.busyNames = new HashSet<>();
    }

    public static HlsCacheManager getInstance() {
        // The null check and the creation share one lock, so only one instance is ever built.
        synchronized (HlsCacheManager.class) {
            if (sInstance == null) {
                sInstance = new HlsCacheManager();
            }
        }
        return sInstance;
    }

    /**
     * Builds a four-field record: fn, uu, primaryInfo and secondaryInfo, joined by the separator.
     * The tokens are encoded with a key derived from biz and url, so loadEntry must be given the
     * same index and URL to decode them. The info strings are stored as they are, so a separator
     * inside them would shift the fields on read.
     */
    public static void writeEntry(HlsCacheManager m, int biz, String url, HlsCacheEntry.Entry kv) {
        String key = buildKey(biz, url);
        String base = TXCHLSEncoder.deriveKey(biz, StringDecoder._se_v1("").intern(), url, 0);
        String fn = TXCHLSEncoder.encode(base, kv.primaryToken);
        String uu = TXCHLSEncoder.encode(base, kv.secondaryToken);
        StringBuilder sb = new StringBuilder(fn);
        String separator = StringDecoder._se_v1("").intern();
        sb.append(separator);
        sb.append(uu);
        sb.append(separator);
        sb.append(kv.primaryInfo);
        sb.append(separator);
        sb.append(kv.secondaryInfo);
        m.entryStorage.put(key, sb.toString());
        m.entryStorage.commit();
        String v = StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern() + sb.toString();
        LiteavLog.i(StringDecoder._se_v1("").intern(), v);
    }

    /**
     * Builds a six-field record: fn, uu, fileId, hour stamp, primaryInfo and secondaryInfo.
     * cleanExpired reads fields 2 and 3, and loadEntry reads fields 4 and 5, so this order must
     * not change.
     */
    public static void writeEntryWithPath(HlsCacheManager m, int biz, String url, String rootPath, HlsCacheEntry.Entry kv) {
        String key = buildKey(biz, url);
        String fileId = UrlUtils.buildCacheKey(rootPath);
        String base = TXCHLSEncoder.deriveKey(biz, StringDecoder._se_v1("").intern(), url, 0);
        String fn = TXCHLSEncoder.encode(base, kv.primaryToken);
        String uu = TXCHLSEncoder.encode(base, kv.secondaryToken);
        StringBuilder sb = new StringBuilder(fn);
        String separator = StringDecoder._se_v1("").intern();
        sb.append(separator);
        sb.append(uu);
        sb.append(separator);
        sb.append(fileId);
        sb.append(separator);
        // Whole hours since the epoch. A record stamped at hour 480000 becomes old enough for
        // cleanup at hour 480024.
        sb.append(System.currentTimeMillis() / 3600000);
        sb.append(separator);
        sb.append(kv.primaryInfo);
        sb.append(separator);
        sb.append(kv.secondaryInfo);
        m.storage.put(key, sb.toString());
        m.storage.commit();
        String v = StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern() + sb.toString();
        LiteavLog.i(StringDecoder._se_v1("").intern(), v);
    }

    public static void cleanExpired(HlsCacheManager m, String dir, long hour) {
        String prefix = dir;
        if (!prefix.endsWith(StringDecoder._se_v1("").intern())) {
            prefix = prefix + "";
        }
        String[] keys = m.storage.keys();
        // A null key array means there is nothing to scan.
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            String v = m.storage.get(key);
            if (v == null) {
                continue;
            }
            // String.split treats the separator as a regular expression and drops trailing empty
            // fields, which can lower parts.length.
            String[] parts = v.split(StringDecoder._se_v1("").intern());
            // Records with fewer than four fields, or with a non-numeric hour in field 3, are left
            // untouched.
            if (parts.length < 4) {
                continue;
            }
            long h;
            try {
                h = Long.parseLong(parts[3]);
            } catch (Exception ignored) {
                continue;
            }
            // For example, a record stamped at hour 470 and scanned at hour 500 gives diff 30.
            long diff = hour - h;
            // For keys with this prefix there is no upper age limit. A record at least 24 hours
            // old is removed only when its file is gone and its name is not busy.
            if (key.startsWith(StringDecoder._se_v1("").intern())) {
                if (diff < 24) {
                    // Skip.
                } else {
                    String child = parts[2];
                    boolean ok1 = new File(prefix + StringDecoder._se_v1("").intern() + child).exists();
                    if (!ok1) {
                        // Continuing from inside the synchronized block releases the lock and
                        // keeps the record. The removal itself runs outside the lock.
                        synchronized (m.lock) {
                            boolean busy = m.busyNames.contains(child);
                            if (busy) {
                                continue;
                            }
                        }
                        m.storage.remove(key);
                        // Each removal is committed at once, so work done before a failure is
                        // kept.
                        m.storage.commit();
                        LiteavLog.i(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern() + v);
                    }
                }
            } else {
                // Other keys: under 24 hours they are kept; at 72 hours or more they are removed
                // whether or not files exist; in between, two candidate paths are checked.
                if (diff < 24) {
                    // Skip.
                    continue;
                }
                boolean del;
                if (diff >= 72) {
                    del = true;
                } else {
                    String child = parts[2];
                    boolean ok1 = new File(prefix + child).exists();
                    boolean ok2 = new File(prefix + StringDecoder._se_v1("").intern() + child
                            + StringDecoder._se_v1("").intern()).exists();
                    // For example, diff 30 with neither path present removes the record, while
                    // diff 30 with either path present keeps it.
                    del = !ok1 && !ok2;
                }
                if (del) {
                    m.storage.remove(key);
                    m.storage.commit();
                    LiteavLog.i(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern() + v);
                }
            }
        }
        // Persists the hour that scheduleCleanup set before this task ran and clears the same key
        // in the legacy store, so the next process start reads the new value.
        CacheStorage s = m.storage;
        long h = m.lastCleanupHour;
        s.persistStorage.put("", h);
        PersistStorage legacy = s.legacyPersistStorage;
        if (legacy != null) {
            legacy.clear("");
        }
        m.storage.commit();
    }

    /**
     * Both record stores use this same key layout, so one key serves the lookup in either store.
     */
    public static String buildKey(int biz, String url) {
        return biz + StringDecoder._se_v1("").intern() + url;
    }

    public final HlsCacheEntry.Entry loadEntry(int index, String originalUrl) {
        if (TextUtils.isEmpty(originalUrl)) {
            LiteavLog.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        String key = buildKey(index, originalUrl);
        String v = entryStorage.get(key);
        boolean fromCache = false;
        // An empty or missing plain record falls back to the file-tied store; fromCache selects
        // the six-field layout.
        if (TextUtils.isEmpty(v)) {
            v = storage.get(key);
            fromCache = true;
        }
        if (!TextUtils.isEmpty(v)) {
            String[] parts = v.split(StringDecoder._se_v1("").intern());
            // Two fields are enough to decode the tokens. The info fields are set only when the
            // layout has enough fields; otherwise they keep the defaults of a new Entry.
            if (parts != null && parts.length >= 2) {
                HlsCacheEntry.Entry entry = new HlsCacheEntry.Entry();
                String base = TXCHLSEncoder.deriveKey(index, StringDecoder._se_v1("").intern(), originalUrl, 0);
                entry.primaryToken = TXCHLSEncoder.decode(base, parts[0]);
                entry.secondaryToken = TXCHLSEncoder.decode(base, parts[1]);
                if (!fromCache) {
                    if (parts.length >= 4) {
                        entry.primaryInfo = parts[2];
                        entry.secondaryInfo = parts[3];
                    }
                } else {
                    if (parts.length >= 6) {
                        entry.primaryInfo = parts[4];
                        entry.secondaryInfo = parts[5];
                    }
                }
                LiteavLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + entry.primaryToken
                        + StringDecoder._se_v1("").intern() + entry.secondaryToken);
                return entry;
            }
        }
        return null;
    }

    /**
     * Rejects a missing entry or any empty field and only logs it, so this path never queues a
     * record with an empty field. The write itself runs later on TaskExecutor.
     */
    public final void saveEntryAsync(int index, String originalUrl, HlsCacheEntry.Entry entry) {
        if (TextUtils.isEmpty(originalUrl) || entry == null || TextUtils.isEmpty(entry.primaryToken)
                || TextUtils.isEmpty(entry.secondaryToken)
                || TextUtils.isEmpty(entry.primaryInfo) || TextUtils.isEmpty(entry.secondaryInfo)) {
            LiteavLog.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + originalUrl);
            return;
        }
        WriteEntryTask t = WriteEntryTask.create(this, index, originalUrl, entry);
        TaskExecutor.getInstance().execute(t);
    }

    /**
     * Also needs rootPath, because writeEntryWithPath turns it into the fileId field that
     * cleanExpired checks on disk.
     */
    public final void saveEntryWithPathAsync(int index, String originalUrl, HlsCacheEntry.Entry entry, String rootPath) {
        if (TextUtils.isEmpty(originalUrl) || entry == null || TextUtils.isEmpty(entry.primaryToken)
                || TextUtils.isEmpty(entry.secondaryToken)
                || TextUtils.isEmpty(entry.primaryInfo) || TextUtils.isEmpty(entry.secondaryInfo)
                || TextUtils.isEmpty(rootPath)) {
            String v = StringDecoder._se_v1("").intern() + originalUrl + StringDecoder._se_v1("").intern() + rootPath;
            LiteavLog.w(StringDecoder._se_v1("").intern(), v);
            return;
        }
        WriteEntryWithPathTask t = WriteEntryWithPathTask.create(this, index, originalUrl, rootPath, entry);
        TaskExecutor.getInstance().execute(t);
    }

    public final void setLastPlayUrl(String url) {
        // Null is stored as an empty string, matching what getLastPlayUrl returns when nothing is
        // stored, so an unchanged value skips the write and the commit.
        String safe = (url == null) ? "" : url;
        String curr = getLastPlayUrl();
        if (safe.equals(curr)) {
            return;
        }
        urlStorage.put(StringDecoder._se_v1("").intern(), safe);
        urlStorage.commit();
        LiteavLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + safe);
    }

    public final void scheduleCleanup() {
        String dir = PlayUrlHolder.get();
        // With no directory there is nothing to check files against, so no cleanup is queued.
        if (TextUtils.isEmpty(dir)) {
            LiteavLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        long hour = System.currentTimeMillis() / 3600000;
        // For example, with lastCleanupHour 1000, a call at hour 1010 is skipped and a call at
        // hour 1024 runs.
        if (lastCleanupHour > 0 && hour - lastCleanupHour < 24) {
            LiteavLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + lastCleanupHour
                    + StringDecoder._se_v1("").intern());
            return;
        }
        // Set before the task is queued, so another call within 24 hours is skipped even while the
        // first cleanup is still running.
        lastCleanupHour = hour;
        CleanExpiredTask t = CleanExpiredTask.create(this, dir, hour);
        TaskExecutor.getInstance().execute(t);
    }

    public final String getLastPlayUrl() {
        String v = urlStorage.get(StringDecoder._se_v1("").intern());
        // Never returns null; an absent value reads as an empty string.
        return (v == null) ? "" : v;
    }
}
