/*
 * Shows the host activity's progress bar while a page in the auth WebView loads and hides it when
 * loading ends. Navigation to the activity's redirect URL is caught before it loads and the URL is
 * handed to onRedirect.
 */
package com.bravavo.clouddrive.box;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient {

    final OAuthWebActivity activity;

    AuthWebViewClient(OAuthWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A prefix match, so a redirect that carries query parameters such as code and state still
        // matches; returning true stops the WebView from loading it.
        if (url.startsWith(activity.redirectUrl)) {
            activity.progressBar.setVisibility(View.INVISIBLE);
            activity.webView.setVisibility(View.INVISIBLE);
            activity.onRedirect(url);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
