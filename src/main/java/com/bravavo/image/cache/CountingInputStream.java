/*
 * Input stream wrapper that adds up the bytes actually returned by both read methods, skipping
 * end-of-stream results, so DiskCache.get can learn how long a file's header was after parsing it.
 */
package com.bravavo.image.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class CountingInputStream extends FilterInputStream {

    int bytesRead = 0;

    CountingInputStream(final InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            bytesRead++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        final int bytes = super.read(buffer, offset, length);
        if (bytes != -1) {
            bytesRead += bytes;
        }
        return bytes;
    }
}
