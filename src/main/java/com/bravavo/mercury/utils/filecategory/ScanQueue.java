/*
 * Scans its paths one at a time: each finished scan calls scanNext for the next path. After the
 * last path it disconnects. The caller sets all fields before connecting.
 */
package com.bravavo.mercury.utils.filecategory;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanQueue implements MediaScannerConnection.MediaScannerConnectionClient {

    String[] paths;

    /**
     * When set, must be indexed in parallel with paths.
     */
    String[] mimeTypes;

    MediaScannerConnection.OnScanCompletedListener listener;

    /**
     * Index of the next path to scan.
     */
    int index = 0;

    MediaScannerConnection connection;

    void scanNext() {
        // Also reached once the index has been pushed past the end to stop early.
        if (index >= paths.length) {
            connection.disconnect();
            return;
        }
        String path = paths[index];
        String mimeType = mimeTypes != null ? mimeTypes[index] : null;
        connection.scanFile(path, mimeType);
        index++;
    }

    @Override
    public void onMediaScannerConnected() {
        scanNext();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (listener != null) {
            listener.onScanCompleted(path, uri);
        }
        scanNext();
    }
}
