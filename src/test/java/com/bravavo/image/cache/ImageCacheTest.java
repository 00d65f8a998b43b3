/*
 * Robolectric tests of the image cache layers. ImageCache writes bitmaps through to disk and
 * reloads them once memory is cleared. DiskCache evicts least recently used entries and rebuilds
 * its index from its folder. MemoryCache drops the oldest bitmap once past its byte limit. Native
 * graphics mode gives bitmaps real pixels, so colors read back after decoding can be compared.
 */
package com.bravavo.image.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Makes a value of length bytes whose first byte is the length cast to byte, so values of
     * different sizes differ in content.
     */
    private static ByteValue bytes(int length, String tag) {
        ByteValue value = new ByteValue();
        value.data = new byte[length];
        value.data[0] = (byte) length;
        value.tag = tag;
        return value;
    }

    @Test
    public void bitmapComesBackFromDiskOnceMemoryIsCleared() throws Exception {
        // Memory and disk limits of 1 MiB each (1 << 20), far more than the 4 x 3 bitmap needs.
        ImageCache cache = ImageCache.getInstance(1 << 20, 1 << 20, folder.newFolder("images"));
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        cache.put("favicon", bitmap);
        cache.clear();

        assertNull(cache.getFromMemory("favicon"));
        Bitmap back = cache.get("favicon");
        assertEquals(4, back.getWidth());
        assertEquals(3, back.getHeight());
        assertEquals(Color.RED, back.getPixel(1, 1));
    }

    @Test
    public void diskCacheEvictsLeastRecentlyUsedEntriesBelowNinetyPercent() throws Exception {
        DiskCache cache = new DiskCache(1000, folder.newFolder("lru"));
        cache.put("a", bytes(300, "t"));
        cache.put("b", bytes(300, "t"));
        cache.put("c", bytes(300, "t"));
        // Reading a makes b the least recently used entry, followed by c.
        cache.get("a");
        // 900 + 300 reaches the limit: b, then c, go until the total with d is below 900
        cache.put("d", bytes(300, "t"));

        assertNotNull(cache.get("a"));
        assertNull(cache.get("b"));
        assertNull(cache.get("c"));
        assertNotNull(cache.get("d"));
    }

    @Test
    public void diskCacheReloadsItsFilesAndDeletesForeignOnes() throws Exception {
        File dir = folder.newFolder("reload");
        // The first instance writes key with tag speeddial; the second, opened on the same folder,
        // must find it from disk alone.
        new DiskCache(1 << 20, dir).put("key", bytes(50, "speeddial"));
        File foreign = new File(dir, "foreign");
        FileOutputStream out = new FileOutputStream(foreign);
        out.write(new byte[] {1, 2, 3, 4, 5});
        out.close();

        DiskCache reloaded = new DiskCache(1 << 20, dir);
        ByteValue value = reloaded.get("key");
        // bytes(50, null) holds the same data as the stored value, so the data is compared here
        // and the tag separately.
        assertArrayEquals(bytes(50, null).data, value.data);
        assertEquals("speeddial", value.tag);
        // A file the cache did not write is deleted when the folder is reloaded.
        assertFalse(foreign.exists());
    }

    @Test
    public void memoryCacheDropsTheOldestBitmapPastItsByteLimit() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Room for exactly two 10 x 10 ARGB_8888 bitmaps, so the third put evicts the first.
        MemoryCache cache = new MemoryCache(2 * bitmap.getAllocationByteCount());
        for (String key : new String[] {"one", "two", "three"}) {
            BitmapValue value = new BitmapValue();
            value.bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            cache.put(key, value);
        }
        assertNull(cache.get("one"));
        assertTrue(cache.get("two") != null && cache.get("three") != null);
    }
}
