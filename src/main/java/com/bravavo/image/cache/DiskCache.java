/*
 * Disk-backed LRU store of tagged byte arrays, with one file per key in a single directory, each
 * file holding a CacheHeader followed by the payload. An access-ordered map of headers mirrors the
 * files, and a running byte total drives eviction; the constructor rebuilds both by scanning the
 * directory. Public methods are synchronized on the instance, so the map, the total and the files
 * change together. The static little-endian int, long and string codecs are shared with
 * CacheHeader.
 */
package com.bravavo.image.cache;

import android.text.TextUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class DiskCache {

    private final int maxSize;
    private final File directory;
    /**
     * Running total of entry sizes; entries loaded from disk count the whole file, entries written
     * by put count only the payload.
     */
    private long size = 0;
    /**
     * Access order (the true argument) makes iteration run from the least to the most recently
     * read or written key, which is the order trimToFit evicts in.
     */
    private final Map<String, CacheHeader> entries = new LinkedHashMap<String, CacheHeader>(16, .75f, true);

    public DiskCache(int maxSize, File directory) {
        this.maxSize = maxSize;
        this.directory = directory;
        loadDirectory();
    }

    /**
     * The key is used directly as the file name inside the cache directory.
     */
    private File fileFor(final String key) {
        return new File(directory, key);
    }

    /**
     * Little-endian: the first byte read is the lowest, so bytes 01 02 00 00 give 513. Throws
     * EOFException if the stream runs out.
     */
    static int readInt(final InputStream is) throws IOException {
        int n = 0;
        n |= (readUnsignedByte(is) << 0);
        n |= (readUnsignedByte(is) << 8);
        n |= (readUnsignedByte(is) << 16);
        n |= (readUnsignedByte(is) << 24);
        return n;
    }

    /**
     * Each byte is widened to long before shifting, because an int shift by 32 or more would wrap
     * the shift distance instead of reaching the high bytes.
     */
    static long readLong(final InputStream is) throws IOException {
        long n = 0;
        n |= ((readUnsignedByte(is) & 0xFFL) << 0);
        n |= ((readUnsignedByte(is) & 0xFFL) << 8);
        n |= ((readUnsignedByte(is) & 0xFFL) << 16);
        n |= ((readUnsignedByte(is) & 0xFFL) << 24);
        n |= ((readUnsignedByte(is) & 0xFFL) << 32);
        n |= ((readUnsignedByte(is) & 0xFFL) << 40);
        n |= ((readUnsignedByte(is) & 0xFFL) << 48);
        n |= ((readUnsignedByte(is) & 0xFFL) << 56);
        return n;
    }

    /**
     * A string is an 8-byte length followed by that many UTF-8 bytes, as writeString lays it out.
     */
    static String readString(final InputStream is) throws IOException {
        final int n = (int) readLong(is);
        final byte[] b = readFully(is, n);
        return new String(b, "UTF-8");
    }

    /**
     * Loops because one read may return fewer bytes than asked; a stream that ends early raises
     * IOException giving the expected and actual counts.
     */
    private static byte[] readFully(final InputStream is, final int length) throws IOException {
        final byte[] buffer = new byte[length];
        int count = 0;
        int n = 0;
        while (count < length && (n = is.read(buffer, count, length - count)) != -1) {
            count += n;
        }
        if (count != length) {
            throw new IOException("Expected " + length + " bytes, read " + count + " bytes");
        }
        return buffer;
    }

    private static int readUnsignedByte(final InputStream is) throws IOException {
        final int b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * Subtracts the size only for a key that is present, so an unknown key leaves the total
     * unchanged; the file itself is not touched here.
     */
    private void removeEntry(final String key) {
        final CacheHeader entry = entries.get(key);
        if (entry != null) {
            size -= entry.size;
            entries.remove(key);
        }
    }

    /**
     * Evicts only when the incoming buffer would reach the limit, then removes from the oldest end
     * until there is room below 90% of it. Example: maxSize 1000, size 950, buffer 100 gives 1050
     * >= 1000, so entries go until size + 100 < 900, that is until size is below 800.
     */
    private void trimToFit(final int bufferSize) {
        if ((size + bufferSize) >= maxSize) {
            // Evict least recently used entries until below 90% of the limit
            final float targetSize = maxSize * 0.9f;
            final Iterator<Map.Entry<String, CacheHeader>> it = entries.entrySet().iterator();
            while (it.hasNext()) {
                final CacheHeader e = it.next().getValue();
                if (fileFor(e.key).delete()) {
                    size -= e.size;
                }
                it.remove();
                if ((size + bufferSize) < targetSize) {
                    break;
                }
            }
        }
    }

    /**
     * A new key adds its size; replacing a key adds only the difference, so an old size of 300 and
     * a new size of 500 raise the total by 200. The put also moves the key to the most recent end
     * of the access order.
     */
    private void updateEntry(final String key, final CacheHeader header) {
        if (!entries.containsKey(key)) {
            size += header.size;
        } else {
            final CacheHeader old = entries.get(key);
            size = size + (header.size - old.size);
        }
        entries.put(key, header);

    }

    /**
     * The header is read again only to move past it; the counted header bytes are subtracted from
     * the file length to size the payload, and the tag comes from the in-memory entry. Any
     * IOException (missing file, bad magic, short read) removes the key and returns null.
     */
    public synchronized ByteValue get(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        final CacheHeader entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        final File file = fileFor(key);
        CountingInputStream cis = null;
        try {
            cis = new CountingInputStream(new FileInputStream(file));
            CacheHeader.readHeader(cis);
            final byte[] data = readFully(cis, (int) (file.length() - cis.bytesRead));
            return entry.toValue(data);
        } catch (IOException e) {
            remove(key);
        } finally {
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * A missing directory is created and there is nothing to load. Each file's header supplies the
     * key and the file length becomes its size; files whose header cannot be read are deleted. No
     * trimming happens here, so the loaded total can exceed maxSize until the next put.
     */
    public synchronized void loadDirectory() {
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Logger.log("Create Dir Failed!");
            }
            return;
        }
        final File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                final CacheHeader header = CacheHeader.readHeader(fis);
                header.size = file.length();
                updateEntry(header.key, header);
            } catch (IOException e) {
                if (!file.delete()) {
                    Logger.log("init: Delete File Failed!");
                }
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Trims first so the new payload fits, then overwrites the key's file with the header and the
     * bytes. The entry is updated only after both writes succeed, and a failed write deletes the
     * partial file.
     */
    public synchronized void put(final String key, final ByteValue value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        trimToFit(value.data.length);
        final File file = fileFor(key);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            final CacheHeader header = new CacheHeader(key, value);
            header.writeHeader(fos);
            fos.write(value.data);
            updateEntry(key, header);
        } catch (IOException e) {
            if (!file.delete()) {
                Logger.log("put: Delete File Failed!");
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes the file, then the entry; a failed delete is only logged and the entry is still
     * dropped.
     */
    public synchronized void remove(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!fileFor(key).delete()) {
            Logger.log("remove: Delete File Failed!");
        }
        removeEntry(key);
    }

    /**
     * Writes the low byte first, the byte order readInt expects.
     */
    static void writeInt(final OutputStream os, final int n) throws IOException {
        os.write((n >> 0) & 0xff);
        os.write((n >> 8) & 0xff);
        os.write((n >> 16) & 0xff);
        os.write((n >> 24) & 0xff);
    }

    /**
     * Eight bytes, lowest first, matching the layout readLong expects.
     */
    static void writeLong(final OutputStream os, final long n) throws IOException {
        os.write((byte) (n >>> 0));
        os.write((byte) (n >>> 8));
        os.write((byte) (n >>> 16));
        os.write((byte) (n >>> 24));
        os.write((byte) (n >>> 32));
        os.write((byte) (n >>> 40));
        os.write((byte) (n >>> 48));
        os.write((byte) (n >>> 56));
    }

    /**
     * The length written is the UTF-8 byte count, not the char count, so non-ASCII keys and tags
     * read back intact through readString.
     */
    static void writeString(final OutputStream os, final String s) throws IOException {
        final byte[] b = s.getBytes("UTF-8");
        writeLong(os, b.length);
        os.write(b, 0, b.length);
    }

}
