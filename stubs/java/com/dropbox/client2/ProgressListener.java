// Stand-in for the Dropbox v1 Android SDK (not served by any registry): told the bytes moved so far and the total.
package com.dropbox.client2;

public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
