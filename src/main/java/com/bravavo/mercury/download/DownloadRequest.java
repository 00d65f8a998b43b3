/*
 * Fixed snapshot of a DownloadRequestBuilder: the URL, target file, stored item, notification
 * mode, activity class and a DownloadManager2 reference.
 */
package com.bravavo.mercury.download;

import android.app.Activity;

import java.io.File;

final class DownloadRequest {

    final File file;
    final String url;
    final DownloadItem item;
    final int notificationMode;
    final Class<? extends Activity> activityClass;
    final DownloadManager2 listeners;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.listeners = builder.listeners;
        this.file = builder.file;
        this.item = builder.item;
        this.notificationMode = builder.notificationMode;
        // The activity class is kept only for notification mode 0 and set to null for any other
        // mode.
        this.activityClass = notificationMode == 0 ? builder.activityClass : null;
    }

}
