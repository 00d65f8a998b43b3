/*
 * Lifecycle callbacks for one download, keyed by its URL. Every event after creation also passes
 * the target file.
 */
package com.bravavo.mercury.download;

import java.io.File;

public interface DownloadCallback {

    void onCreated(String url);

    void onStarted(String url, File downloadedFile);

    void onCompleted(String url, File downloadedFile);

    void onFailed(String url, File downloadedFile);

    void onPaused(String url, File downloadedFile);

    void onCanceled(String url, File downloadedFile);
}
