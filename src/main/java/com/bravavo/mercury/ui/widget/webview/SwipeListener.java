package com.bravavo.mercury.ui.widget.webview;

/**
 * Told by InnerWebView when a vertical swipe starts: up slides the bars out, down slides them in.
 */
interface SwipeListener {

	void slideIn();

	void slideOut();
}
