/*
 * Callback interface for a tab's URL changes, page starts with favicon, and loading-state changes,
 * each identified by its CustomWebView.
 */
package com.bravavo.mercury.ui.widget.webview;

import android.graphics.Bitmap;

public interface TabDataChangeListener {

    public void onUrlChanged(CustomWebView tab, String url);

    public void onPageStarted(CustomWebView tab, String url, Bitmap favicon);

    public void onLoadingStateChanged(CustomWebView tab, boolean loaded);
}
