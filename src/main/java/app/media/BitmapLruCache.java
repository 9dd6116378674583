/*
 * Keeps bitmaps in an LRU cache keyed by string, where each entry's cost is its bitmap's byte
 * count, so maxSize is a byte budget. Each bitmap is wrapped in a CacheEntry whose size is fixed
 * when it is inserted. When the cache evicts an entry, the entry is only flagged, and from then on
 * it yields null to anyone still holding it. Writes and clears hold the write lock, while lookups
 * and counts hold the read lock.
 */
package app.media;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import apkmanager.stringen.v1.H9f741363;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BitmapLruCache {
    public final LruCache cache;
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    
    public BitmapLruCache(int maxSize) {
        this.cache = new LruCache(maxSize) {
            @Override
            public int sizeOf(Object key, Object entry) {
                // The size recorded at insertion is used rather than a fresh measurement, so the
                // cost removed on eviction always equals the cost that was added.
                return sizeOfEntry((String) key, (CacheEntry) entry);
            }
            
            @Override
            public void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
                onEntryEvicted(evicted, (String) key, (CacheEntry) oldValue, (CacheEntry) newValue);
            }
        };
    }
    
    private int sizeOfEntry(String key, CacheEntry entry) {
        return entry.getSize();
    }
    
    /**
     * The recycled check is repeated inside the bitmap's monitor in case the bitmap is recycled
     * between the first check and getByteCount. A recycled bitmap or any exception gives 0.
     */
    public final int sizeOfBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        
        try {
            synchronized (bitmap) {
                if (bitmap.isRecycled()) {
                    return 0;
                }
                return bitmap.getByteCount();
            }
        } catch (Exception e) {
            Log.w(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern(), e);
            return 0;
        }
    }
    
    private void onEntryEvicted(boolean evicted, String key, CacheEntry oldValue, CacheEntry newValue) {
        // The flag is true for capacity evictions and evictAll, but false when put replaces a key,
        // so a replaced entry is never flagged.
        if (evicted && oldValue != null) {
            oldValue.markRecycled();
        }
    }
    
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        
        lock.writeLock().lock();
        try {
            int size = sizeOfBitmap(bitmap);
            // A size of 0 means the bitmap was recycled or could not be measured, and such bitmaps
            // are never cached.
            if (size > 0) {
                CacheEntry entry = new CacheEntry(bitmap, size);
                cache.put(key, entry);
            }
        } catch (Exception e) {
            Log.e(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern(), e);
        } finally {
            lock.writeLock().unlock();
        }
    }
    
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        
        lock.readLock().lock();
        try {
            CacheEntry entry = (CacheEntry) cache.get(key);
            // A null result covers three cases: the key is absent, the entry was evicted, or its
            // bitmap was recycled outside the cache.
            if (entry != null && entry.isValid()) {
                return entry.getBitmap();
            }
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }
    
    public void clear() {
        lock.writeLock().lock();
        try {
            // Every entry removed here goes through entryRemoved and gets flagged.
            cache.evictAll();
        } finally {
            lock.writeLock().unlock();
        }
    }
    
    public int entryCount() {
        lock.readLock().lock();
        try {
            return cache.size();
        } finally {
            lock.readLock().unlock();
        }
    }
    
    public static class CacheEntry {
        public final Bitmap bitmap;
        /**
         * Fixed at construction, so LruCache's size accounting stays consistent even if the bitmap
         * is later recycled.
         */
        public final int size;
        // Set on eviction; the bitmap itself is left untouched.
        public volatile boolean recycled = false;
        
        public CacheEntry(Bitmap bitmap, int size) {
            this.bitmap = bitmap;
            this.size = size;
        }
        
        public Bitmap getBitmap() {
            // This repeats the validity check so that a caller holding the entry sees null once it
            // is flagged or recycled.
            if (recycled || bitmap.isRecycled()) {
                return null;
            }
            return bitmap;
        }
        
        public int getSize() {
            return size;
        }
        
        public boolean isValid() {
            return !recycled && bitmap != null && !bitmap.isRecycled();
        }
        
        public void markRecycled() {
            recycled = true;
        }
    }
}
