/*
 * Forwards the WebView's load progress to the host activity's progress bar.
 */
package com.bravavo.clouddrive.box;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final OAuthWebActivity activity;

    ProgressChromeClient(OAuthWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Shows the reported progress plus 3, so a progress of 0 displays as 3.
        activity.progressBar.setProgress(newProgress + 3);
    }

}
