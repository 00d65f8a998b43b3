/*
 * Forwards the web view's loading progress, 0 to 100, to the owning activity's progress bar, which
 * must already be set when pages start loading.
 */
package com.bravavo.social.common;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient {
	final SimpleWebViewActivity activity;

	ProgressWebChromeClient(SimpleWebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		activity.progressBar.setProgress(newProgress);
	}
}
