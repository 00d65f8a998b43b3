/*
 * Holds the single DownloadManager, built when this class first loads.
 */
package com.bravavo.mercury.download;

class ManagerHolder {
    static final DownloadManager instance = new DownloadManager();
}
