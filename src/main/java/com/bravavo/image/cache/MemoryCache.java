/*
 * In-memory LRU of tagged bitmaps bounded by maxSize, where each entry weighs the bytes its bitmap
 * occupies on the running Android version. Methods are synchronized on the instance, and initCache
 * replaces the underlying LruCache and key set, discarding everything they held. Besides the
 * LruCache, every key ever put is recorded in a set, which clear empties.
 */
package com.bravavo.image.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

class MemoryCache {

    private final int maxSize;
    private LruCache<String, BitmapValue> lru;
    private Set<String> keys;

    /**
     * Default limit, in the same byte units that sizeOf reports.
     */
    public MemoryCache() {
        this(10485760);
    }

    public MemoryCache(final int maxSize) {
        this.maxSize = maxSize;
        initCache();
    }

    public synchronized BitmapValue get(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return lru.get(key);
    }

    public synchronized void initCache() {
        keys = new HashSet<String>();
        // LruCache evicts its least recently used entries once the summed sizeOf values exceed
        // maxSize.
        lru = new LruCache<String, BitmapValue>(maxSize) {
            @Override
            @TargetApi(19)
            protected int sizeOf(String key, BitmapValue value) {
                return entrySize(key, value);
            }

            // Byte count by API level: before 12 it is row bytes times height, so 400 row bytes
            // and 100 rows count 40000; before 19 it is getByteCount; later it is
            // getAllocationByteCount, falling back to getByteCount if that throws
            // NullPointerException. A value without a bitmap gets the base size, which counts it
            // as 1.
            @TargetApi(19)
            protected int entrySize(final String key, final BitmapValue entry) {
                final Bitmap bitmap = entry.bitmap;
                if (bitmap == null) {
                    return super.sizeOf(key, entry);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    return bitmap.getByteCount();
                }
                try {
                    return bitmap.getAllocationByteCount();
                } catch (NullPointerException ex) {
                    return bitmap.getByteCount();
                }
            }

        };
    }

    /**
     * Empty keys and null values are skipped, since LruCache rejects null keys and values.
     */
    public synchronized void put(final String key, final BitmapValue value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        keys.add(key);
        lru.put(key, value);
    }

    /**
     * evictAll drops every entry and resets the tracked size to zero.
     */
    public synchronized void clear() {
        keys.clear();
        lru.evictAll();
    }

}
