/*
 * Two-level bitmap cache: a size-bounded memory LRU of decoded bitmaps, backed by an optional disk
 * cache of PNG bytes. Reads try memory first, then disk; writes go to both unless the memory-only
 * or disk-only variants are called. Every entry carries a tag, with a fixed default used when none
 * is given. One shared instance is created lazily through getInstance.
 */
package com.bravavo.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageCache {

    private MemoryCache memoryCache;
    private DiskCache diskCache;
    private static ImageCache instance;

    private ImageCache(final int memoryCacheSize, final int diskCacheSize, final File diskCacheDir) {
        initCaches(memoryCacheSize, diskCacheSize, diskCacheDir);
    }

    /**
     * Returns null instead of propagating when decoding runs out of memory; a null from
     * BitmapFactory for bytes it cannot decode is passed through as well.
     */
    private Bitmap decodeBitmap(final byte[] data) {
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The sizes and directory are used only on the first call; later calls return the existing
     * instance whatever their arguments.
     */
    public static ImageCache getInstance(final int memoryCacheSize, final int diskCacheSize, final File diskCacheDir) {
        if (instance == null) {
            instance = new ImageCache(memoryCacheSize, diskCacheSize, diskCacheDir);
        }
        return instance;
    }

    /**
     * Encodes as lossless PNG, so the quality value has no effect; any failure yields null, which
     * putDiskTagged treats as nothing to store.
     */
    private byte[] encodeBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Without a directory the disk cache stays null, and every disk method then does nothing or
     * returns null.
     */
    private void initCaches(final int memoryCacheSize, final int diskCacheSize, final File diskCacheDir) {
        memoryCache = new MemoryCache(memoryCacheSize);
        if (diskCacheDir != null) {
            diskCache = new DiskCache(diskCacheSize, diskCacheDir);
        }
    }

    /**
     * A disk hit is decoded and returned but not copied back into memory, so each later call
     * decodes it again.
     */
    public Bitmap get(final String key) {
        final Bitmap bitmap = getFromMemory(key);
        if (bitmap == null) {
            return getFromDisk(key);
        }
        return bitmap;
    }

    /**
     * Only the memory cache is emptied; the disk files remain.
     */
    public void clear() {
        memoryCache.clear();
    }

    public void put(final String key, final Bitmap value) {
        putTagged(key, "mercury", value);
    }

    public void putTagged(final String key, final String tag, final Bitmap value) {
        putMemoryTagged(key, tag, value);
        putDiskTagged(key, tag, value);
    }

    public Bitmap getFromMemory(final String key) {
        final BitmapValue value = memoryCache.get(key);
        return value == null ? null : value.bitmap;
    }

    public void putMemory(final String key, final Bitmap value) {
        putMemoryTagged(key, "mercury", value);
    }

    /**
     * Null bitmaps are ignored; an empty or null tag falls back to the default.
     */
    public void putMemoryTagged(final String key, final String tag, final Bitmap value) {
        if (value == null) {
            return;
        }
        BitmapValue val = new BitmapValue();
        val.tag = TextUtils.isEmpty(tag) ? "mercury" : tag;
        val.bitmap = value;
        memoryCache.put(key, val);
    }

    /**
     * Returns null when there is no disk cache, no entry, or bytes that fail to decode.
     */
    public Bitmap getFromDisk(final String key) {
        if (diskCache != null) {
            final ByteValue value = diskCache.get(key);
            if (value != null) {
                return decodeBitmap(value.data);
            }
        }
        return null;
    }

    public void putDisk(final String key, final Bitmap value) {
        putDiskTagged(key, "mercury", value);
    }

    /**
     * Encoding runs on the caller's thread before DiskCache.put takes its lock; null bitmaps and
     * failed encodes store nothing.
     */
    public void putDiskTagged(final String key, final String tag, final Bitmap value) {
        if (diskCache != null && value != null) {
            ByteValue val = new ByteValue();
            val.tag = TextUtils.isEmpty(tag) ? "mercury" : tag;
            val.data = encodeBitmap(value);
            if (val.data == null) {
                return;
            }
            diskCache.put(key, val);
        }
    }

}
