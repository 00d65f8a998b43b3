/*
 * Receives progress for one download id, with sizes as doubles and speed as an int.
 */
package com.bravavo.mercury.download;

import java.io.File;

public interface DownloadProgressListener {

    public void onProgress(String downloadId, double downloadedSize, double totalSize, int speed, File file);
}
