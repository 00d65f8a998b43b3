/*
 * Receives DownloadTask events; the identifiers are hashes of the remote path.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

public interface TransferListener {

    void onFinished(String identifier);

    void onDeleted(String identifier);

    void onTransferStarted();

    void onProgress();

}
