/*
 * Hosts the OAuth page in a WebView with a progress bar and leaves handling of the redirect to
 * subclasses through onRedirect. The views and redirectUrl are package-visible so
 * AuthWebViewClient and ProgressChromeClient can use them. Both views stay hidden until
 * loadAuthPage shows them.
 */
package com.bravavo.clouddrive.box;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bravavo.clouddrive.LayoutIds;
import com.bravavo.clouddrive.ResourceIds;

abstract class OAuthWebActivity extends Activity {

    WebView webView;
    ProgressBar progressBar;
    String redirectUrl;

    private void initViews() {
        progressBar = (ProgressBar) findViewById(ResourceIds.progress);
        progressBar.setVisibility(View.INVISIBLE);

        webView = (WebView) findViewById(ResourceIds.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new AuthWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setVisibility(View.INVISIBLE);
    }

    protected abstract void onRedirect(String url);

    /**
     * Must run after onCreate has set the layout, because it uses the views that initViews found.
     * redirectUrl is stored before loading so the WebView client can match it.
     */
    protected void loadAuthPage(String authorizeUrl, String redirectUrl) {
        this.redirectUrl = redirectUrl;
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(authorizeUrl);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the sign-in pages first and leaves the activity only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_authorize);
        initViews();
    }
}
