/*
 * Receives the loader for a drive folder once its file list is available.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

public interface DriveCallback {
    public void onLoaded(FileListLoader loader);
}
