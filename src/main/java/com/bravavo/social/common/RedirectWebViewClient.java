/*
 * Watches the web view's navigation for the activity's callback URL. When a URL starts with it,
 * the query values named by the activity's three extra keys go into a result intent, and the
 * activity returns result code 2468 and finishes. Other pages load normally while the progress bar
 * and loading dialog track them.
 */
package com.bravavo.social.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RedirectWebViewClient extends WebViewClient {
	final SimpleWebViewActivity activity;

	RedirectWebViewClient(SimpleWebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		activity.progressBar.setVisibility(View.GONE);
		activity.hideLoading();

		if (activity.webView.getVisibility() == View.GONE) {
			activity.webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// On versions before Honeycomb this runs the callback check itself and stops the load when
		// the check matches.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
				&& shouldOverrideUrlLoading(view, url)) {
			view.stopLoading();
		}
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;
		if (url.startsWith(activity.callbackUrl)) {
			Intent intent = new Intent();

			// Removing every '#' lets values after a fragment parse as query parameters; for
			// example, callback/#?code=X becomes callback/?code=X, and code then reads as X.
			url = url.replace("#", "");
			Uri uri = Uri.parse(url);

			copyQueryParam(intent, uri, activity.extraData1);
			copyQueryParam(intent, uri, activity.extraData2);
			copyQueryParam(intent, uri, activity.extraData3);

			activity.setResult(2468, intent);
			activity.finish();

			result = true;
		} else {
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}

	private void copyQueryParam(Intent intent, Uri uri, String param) {
		if (param != null) {
			String data = uri.getQueryParameter(param);
			if (data != null) {
				intent.putExtra(param, data);
			}
		}
	}
}
