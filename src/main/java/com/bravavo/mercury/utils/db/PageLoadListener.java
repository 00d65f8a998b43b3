/*
 * Callback handed the WebView after an archived page is loaded into it.
 */
package com.bravavo.mercury.utils.db;

import android.webkit.WebView;

public interface PageLoadListener {
    void onWebViewReady(WebView webView);
}
