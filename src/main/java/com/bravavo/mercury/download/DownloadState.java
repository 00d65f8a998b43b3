/*
 * Five outcomes a download can report, matching the callback events other than creation.
 */
package com.bravavo.mercury.download;

public enum DownloadState {
    STARTED,
    FAILED,
    COMPLETED,
    CANCELED,
    PAUSED;
}
