// Stand-in for the Microsoft Live SDK (not served by any registry): an open download; the caller closes the stream.
package com.microsoft.live;

import java.io.InputStream;

public class LiveDownloadOperation {
    private final InputStream stream;

    LiveDownloadOperation(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getStream() {
        return stream;
    }
}
