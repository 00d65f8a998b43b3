/*
 * Holds a request to open a page so it can be posted as a Runnable and carried out later by the
 * given PageLoader.
 */
package com.bravavo.mercury.utils.db;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.bravavo.mercury.model.items.ReadingItem;

class PendingOpenTask implements Runnable {
	
	final PageLoader opener;
	private WebView webView;
	private Activity activity;
	private ReadingItem item;
	private Uri uri;
	
	public PendingOpenTask(PageLoader opener, WebView webView, Activity activity,
			ReadingItem item, Uri readingUri) {
		this.opener = opener;
		this.webView = webView;
		this.activity = activity;
		this.item = item;
		this.uri = readingUri;
	}

	@Override
	public void run() {		
		// With a null item the run does nothing.
		if (item != null) {
			opener.loadPage(webView, activity, item, uri);
		}
	}
	
}
