package com.bravavo.mercury.ui.widget.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralerel.AdBlockManager;
import com.bravavo.mercury.model.adblock.AdBlockDomainTracker;
import com.bravavo.mercury.preferences.AdblockPrefs;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UrlUtils;

import java.io.ByteArrayInputStream;
import java.util.Set;

/**
 * The page client of every tab: reports page start and finish to the activity, hands links with
 * outside schemes to other apps, and blocks ad requests through AdBlockManager. Blocked URLs are
 * kept per page domain for the plugin menu's count; with ad blocking off the ads are only counted,
 * and the activity is asked to offer turning it on.
 */
public class TabWebViewClient extends WebViewClient {

	private final MainActivity activity;
	private final AdBlockDomainTracker blockedAds = new AdBlockDomainTracker();
	/** The page being loaded; requests are matched against it off the UI thread. */
	private volatile String pageUrl;
	/** Ads seen on the current page while ad blocking is off. */
	private volatile int unblockedAds;

	public TabWebViewClient(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The ad URLs blocked on the page with this url's domain, or null when none were.
	 */
	public Set<String> getBlockedUrls(String url) {
		return blockedAds.getBlockedUrls(UrlUtils.getDomain(url));
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		pageUrl = url;
		// Counts and blocked URLs start afresh for each page.
		unblockedAds = 0;
		blockedAds.setDomain(UrlUtils.getDomain(url));
		((CustomWebView) view).markLoading();
		activity.onPageStarted(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		((CustomWebView) view).resetProgress();
		activity.onPageLoaded(view, url);
		// Night mode is applied again after every finished page.
		if (PreferenceManager2.getBrowserPreferences().isDayNightMode()) {
			MercuryUtils.enableNightMode(view);
		}
		if (unblockedAds > 0) {
			AdblockPrefs prefs = PreferenceManager2.getAdblockPrefs();
			if (prefs.shouldShowDialogOnStart(false) && prefs.shouldShowDialog(false)) {
				activity.showAdblockDialog(unblockedAds);
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// false lets the WebView load the URL itself; true means this client handled it.
		if (!UrlUtils.isExternalUrl(url)) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		AdBlockManager adBlock = AdBlockManager.getInstance();
		// pageUrl is null until the first onPageStarted.
		if (adBlock.shouldBlock(url, pageUrl)) {
			if (adBlock.isEnabled()) {
				blockedAds.addBlockedUrl(url);
				// An empty text body answers the ad request, so the page gets a response with no
				// content.
				return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
			}
			// With blocking off the ad loads but is counted for the dialog in onPageFinished.
			unblockedAds++;
		}
		return super.shouldInterceptRequest(view, url);
	}
}
