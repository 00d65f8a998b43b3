/*
 * Hosts a web view that loads the URL from the "load" extra and passes navigation to
 * RedirectWebViewClient and ProgressWebChromeClient, which read this activity's package-private
 * fields. The "callback" extra sets the URL that ends the activity, and "data_1" to "data_3" name
 * the query parameters returned in its result.
 */
package com.bravavo.social.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bravavo.social.LayoutIds;
import com.bravavo.social.ViewIds;

public class SimpleWebViewActivity extends LoadingActivity {
	ProgressBar progressBar;
	WebView webView;

	String extraData1;
	String extraData2;
	String extraData3;
	String callbackUrl;

	private void initWebView() {
		progressBar = (ProgressBar) findViewById(ViewIds.progress);
		webView = (WebView) findViewById(ViewIds.webview_auth);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Serves cached resources whenever they are present, even stale ones, and uses the network
		// only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webView.setWebViewClient(new RedirectWebViewClient(this));
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				// Returning false lets the web view still handle the touch after focus is taken.
				return false;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initWebView, because that method looks up views in it.
		setContentView(LayoutIds.activity_auth);

		initWebView();

		Intent intent = getIntent();
		extraData1 = intent.getStringExtra("data_1");
		extraData2 = intent.getStringExtra("data_2");
		extraData3 = intent.getStringExtra("data_3");
		callbackUrl = intent.getStringExtra("callback");

		webView.loadUrl(getIntent().getStringExtra("load"));
		showLoading();
	}

}
