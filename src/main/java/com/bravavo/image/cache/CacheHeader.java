/*
 * Writes and parses the header at the start of each disk cache file: a fixed magic int, then the
 * key and the tag as length-prefixed UTF-8 strings, with the image bytes after it. The byte size
 * is never written; callers set it, and toValue pairs the stored tag with payload bytes read
 * separately.
 */
package com.bravavo.image.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CacheHeader {

    public long size;
    public String key;
    public String tag;

    private CacheHeader() {
    }

    public CacheHeader(final String key, final ByteValue value) {
        this.key = key;
        // Counts only the payload bytes; the header's own bytes are not included.
        this.size = value.data.length;
        tag = value.tag;
    }

    /**
     * Reading stops right after the tag, leaving the stream at the payload; a wrong magic rejects
     * the file with IOException.
     */
    public static CacheHeader readHeader(final InputStream is) throws IOException {
        final CacheHeader entry = new CacheHeader();
        final int MAGIC = 0x20140703;
        final int magic = DiskCache.readInt(is);
        if (magic != MAGIC) {
            throw new IOException();
        }
        entry.key = DiskCache.readString(is);
        entry.tag = DiskCache.readString(is);
        return entry;
    }

    public ByteValue toValue(final byte[] data) {
        final ByteValue value = new ByteValue();
        value.tag = tag;
        value.data = data;
        return value;
    }

    public void writeHeader(final OutputStream os) throws IOException {
        final int MAGIC = 0x20140703;
        DiskCache.writeInt(os, MAGIC);
        DiskCache.writeString(os, key);
        DiskCache.writeString(os, tag);
        os.flush();
    }

}
