/*
 * Static helpers that forward browser actions and queries to whichever CustomWebView TabManager
 * reports as the current tab. Each call looks the current view up again through getCurrent and
 * holds no state of its own, so every result follows tab switches. When there is no current tab,
 * actions do nothing and queries fall back to null, false or 0.
 */
package com.bravavo.mercury.ui.widget.webview;

import android.view.View;
import android.webkit.WebBackForwardList;

/**
 * 指定WebView 方法
 */
public class ActiveWebView {
	
	public static void focus() {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.requestFocus();
		}
	}
	
	/**
	 * Null-checked so that the overload below can pass getCurrent() straight through; with no
	 * current tab nothing is set.
	 */
	public static void setHomePage(CustomWebView webView, boolean bool) {
		if (webView != null) {
			webView.setHomePage(bool);
		}
	}
	
	public static void setHomePage(boolean bool) {
		setHomePage(getCurrent(), bool);
	}
	
	/**
	 * Compares references only; if there is no current tab and null is passed, this returns true.
	 */
	public static boolean isCurrent(View webView) {
		return getCurrent() == webView;
	}
	
	public static void goForward() {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.goForward();
		}
	}
	
	public static void pageUp(boolean top) {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.pageUp(top);
		}
	}
	
	public static void goBack() {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.goBack();
		}
	}
	
	public static void pageDown(boolean bottom) {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.pageDown(bottom);
		}
	}
	
	public static void findNext(boolean next) {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.findNext(next);
		}
	}
	
	public static boolean canGoForward() {
		CustomWebView current = getCurrent();
		// Short-circuits to false with no current tab, so callers can use the result without a
		// null check.
		return current != null && current.canGoForward();
	}
	
	public static boolean canGoBack() {
		CustomWebView current = getCurrent();
		return current != null && current.canGoBack();
	}
	
	public static String getUrl() {
		CustomWebView current = getCurrent();
		// Returns null when there is no current tab, so callers must handle a null URL as well as
		// any null the view itself returns.
		return current != null ? current.getUrl() : null;
	}
	
	public static void stopLoading() {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.stopLoading();
		}
	}
	
	/**
	 * TabManager is asked on every call instead of keeping a cached copy here; the null checks in
	 * the other helpers exist because this can yield null.
	 */
	public static CustomWebView getCurrent() {
		return TabManager.getInstance().getCurrentWebView();
	}
	
	public static boolean isTabCloseableOnBar() {
		CustomWebView current = getCurrent();
		return current != null && current.getTabCloseableOnBar();
	}
	
	public static WebBackForwardList getBackForwardList() {
		CustomWebView current = getCurrent();
		// Returns null with no current tab instead of an empty list.
		return current != null ? current.copyBackForwardList() : null;
	}
	
	/**
	 * Every caller (the activity's onResume, the end of a tab switch) uses this to bring the
	 * current tab back, and resumeCurrent to stop it (onPause, before a tab switch), so the two
	 * run the web view's resume and pause the other way round from their names.
	 */
	public static void pauseCurrent() {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.resumeWebView();
		}
	}
	
	public static void resumeCurrent() {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.pauseWebView();
		}
	}
	
	public static int getProgress() {
		CustomWebView current = getCurrent();
		// With no tab this reports 0, the same value as a page that has just started loading.
		return current != null ? current.getProgress() : 0;
	}
	
	public static boolean isCurrentBusy() {
		CustomWebView current = getCurrent();
		return current != null ? current.isLoading() : false;
	}
	
	public static void zoomOut() {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.zoomOut();
		}
	}
	
	public static void zoomIn() {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.zoomIn();
		}
	}
	
	public static void reload() {
		CustomWebView current = getCurrent();
		if (current != null) {
			current.reload();
		}
	}
	
	public static void toggleCurrent() {
		CustomWebView current = getCurrent();
		if (current != null) {
			// Only markLoading is called on the current view; nothing else happens here.
			current.markLoading();
		}
	}
	
	public static boolean isCurrentBlankPage() {
		CustomWebView current = getCurrent();
		// isEmptyPage is a static check on CustomWebView that takes the view as its argument.
		return current != null ? CustomWebView.isEmptyPage(current) : false;
	}
	
	public static boolean isCurrentHomePage() {
		CustomWebView current = getCurrent();
		return current != null ? current.isHomePage() : false;
	}

	/**
	 * True when the current tab shows its WebView (a web page), false on the dashboard or with no
	 * tab.
	 */
	public static boolean isWebPageShown() {
		CustomWebView current = getCurrent();
		// Both conditions are needed: a tab must exist and must be showing its WebView.
		return current != null && current.isWebViewDisplay();
	}
}
