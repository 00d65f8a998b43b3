/*
 * Runs the platform media scanner over every file under a directory through one shared instance.
 * scanFile builds a fresh ScanQueue and connection, collects file paths recursively, and hands
 * them to scanPaths. scanPaths then connects, and the ScanQueue, as the connection's client, scans
 * the paths one by one and reports each result to the caller's listener.
 */
package com.bravavo.mercury.utils.filecategory;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.bravavo.mercury.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private ScanQueue queue;

    private MediaScannerConnection connection;

    /**
     * Shared instance: a second scanFile call replaces the queue and connection of the first.
     */
    public static MediaScanner instance = new MediaScanner();

    public static MediaScanner getInstance() {
        return instance;
    }

    public static void scanFile(Context context, final File sdrive, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScanner.getInstance().init(context);
        ArrayList<String> paths = FileUtils.listFilesRecursive(sdrive, new ArrayList<String>());
        String[] filePaths = new String[paths.size()];
        int i = 0;
        for (String path : paths) {
            filePaths[i++] = path;
        }
        MediaScanner.getInstance().scanPaths(context, filePaths, listener);
    }

    /**
     * Must run before scanPaths or disconnect, which use the queue and connection created here.
     * This is also the only place the queue index goes back to 0.
     */
    public void init(Context context) {
        queue = new ScanQueue();
        connection = new MediaScannerConnection(context, queue);
    }

    /**
     * The connection's client is the queue, not this object, so these callbacks are left empty.
     */
    @Override
    public void onMediaScannerConnected() {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

    /**
     * A null mimeTypes array lets the scanner infer each file's type.
     */
    public void scanPaths(Context context, String[] paths, MediaScannerConnection.OnScanCompletedListener listener) {
        queue.listener = listener;
        queue.paths = paths;
        queue.mimeTypes = null;
        queue.connection = connection;
        connection.connect();
    }

    public void disconnect() {
        // Pushing the index past any array length makes the queue's next scanNext disconnect and
        // stop, even if a scan result is still on its way.
        queue.index = Integer.MAX_VALUE;
        connection.disconnect();
    }
}
