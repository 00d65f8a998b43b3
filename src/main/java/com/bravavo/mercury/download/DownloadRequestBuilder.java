/*
 * Gathers the parameters of one download request. Only the URL is needed at construction, and
 * build() copies the current state into a DownloadRequest.
 */
package com.bravavo.mercury.download;

import android.app.Activity;

import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;

/**
 * 构建下载请求。
 */
public class DownloadRequestBuilder {

    final String url;
    DownloadManager2 listeners;
    File file;
    /**
     * Defaults to 0, the only mode under which activityClass survives build().
     */
    int notificationMode;
    DownloadItem item;
    Class<? extends Activity> activityClass;

    /**
     * The URL is not checked here; a null URL passes through to the request.
     */
    public DownloadRequestBuilder(String url) {
        this.url = url;
    }

    public DownloadRequest build() {
        if (notificationMode == 0) {
            notificationMode = 0;
        }
        return new DownloadRequest(this);
    }

    public DownloadRequestBuilder setNotificationMode(int notificationMode) {
        this.notificationMode = notificationMode;
        return this;
    }

    public DownloadRequestBuilder setItem(DownloadItem item) {
        this.item = item;
        return this;
    }

    /**
     * Rejects null with IllegalArgumentException; if this is never called, the built request
     * carries null.
     */
    public DownloadRequestBuilder setListeners(DownloadManager2 listeners) {
        if(listeners == null){
            throw new IllegalArgumentException("downloadListeners must be not null");
        }
        this.listeners = listeners;
        return this;
    }

    public DownloadRequestBuilder setFile(File file) {
        // A null argument falls back to MercuryStorage's downloads directory, but never calling
        // setFile leaves the file null.
        this.file = file == null ? MercuryStorage.getDownloadsDir() : file;
        return this;
    }

    public DownloadRequestBuilder setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
        return this;
    }
}
