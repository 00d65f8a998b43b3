/*
 * Collects the arguments for a DownloadTask through chained setters and builds the task, requiring
 * a remote path.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.text.TextUtils;

public class DownloadTaskBuilder {
    private String remotePath;
    private String partialPath;
    private String successPath;
    private String failurePath;
    private TransferListener listener;

    public DownloadTask build() {
        // Only remotePath is required, and a null or empty value throws IllegalArgumentException.
        // The partial path, both messages and the listener may stay null.
        if (TextUtils.isEmpty(remotePath)) {
            throw new IllegalArgumentException("Path must be applyed");
        }
        return new DownloadTask(remotePath, partialPath, successPath, failurePath, listener);

    }

    /**
     * DownloadTask keeps this listener only weakly, so the caller has to hold its own reference
     * for events to arrive.
     */
    public DownloadTaskBuilder setListener(TransferListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadTaskBuilder setRemotePath(String remotePath) {
        this.remotePath = remotePath;
        return this;
    }

    public DownloadTaskBuilder setPartialPath(String partialPath) {
        this.partialPath = partialPath;
        return this;
    }

    public DownloadTaskBuilder setSuccessPath(String successPath) {
        this.successPath = successPath;
        return this;
    }

    public DownloadTaskBuilder setFailurePath(String failurePath) {
        this.failurePath = failurePath;
        return this;
    }
}
