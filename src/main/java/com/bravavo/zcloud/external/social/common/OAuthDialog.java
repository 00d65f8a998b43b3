/*
 * Dialog that shows an OAuth authorization page in a WebView. The constructor stores the auth URL,
 * redirect URL, scopes and result listener, and sets a cancel listener. onCreate builds a hidden
 * progress dialog and a full-size frame. It adds the WebView, which starts loading the auth URL,
 * and puts the close button on top. The WebView and close button start invisible. The client and
 * listener classes get this dialog and reach its private state through the static accessors, which
 * return null for the progress dialog, web view and close button until onCreate has run.
 */
package com.bravavo.zcloud.external.social.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import unnamed.CloseButtonClickListener;
import unnamed.OAuthDialogCancelListener;
import unnamed.OAuthWebViewClient;

public class OAuthDialog extends Dialog {
	private final String authUrl;
	private final String redirectUrl;
	private FrameLayout webViewContainer;
	private WebView webView;
	private ImageView closeButton;
	private ProgressDialog progressDialog;
	private OAuthDialog$AuthenticationFinishedListener finishedListener;

	private List<String> scopes;

	private AuthType authType;

	public OAuthDialog(Context context, AuthType authType,
			List<String> scopes, String url, String redirectUrl,
			OAuthDialog$AuthenticationFinishedListener finishedListener) {
		super(context);
		this.authType = authType;
		this.authUrl = url;
		this.redirectUrl = redirectUrl;
		this.finishedListener = finishedListener;
		this.scopes = scopes;

		// Cancelling the dialog, such as with the back button, goes to this listener rather than
		// to any caller code.
		this.setOnCancelListener(new OAuthDialogCancelListener(this));
	}

	// Accessors used by the listener classes outside this package
	public static ProgressDialog getProgressDialog(OAuthDialog dialog) {
		return dialog.progressDialog;
	}

	public static OAuthDialog$AuthenticationFinishedListener getFinishedListener(OAuthDialog dialog) {
		return dialog.finishedListener;
	}

	public static String getRedirectUrl(OAuthDialog dialog) {
		return dialog.redirectUrl;
	}

	public static List<String> getScopes(OAuthDialog dialog) {
		return dialog.scopes;
	}

	public static WebView getWebView(OAuthDialog dialog) {
		return dialog.webView;
	}

	public static ImageView getCloseButton(OAuthDialog dialog) {
		return dialog.closeButton;
	}

	private void initCloseButton() {
		closeButton = new ImageView(getContext());
		closeButton.setOnClickListener(new CloseButtonClickListener(this));
		closeButton.setImageResource(android.R.drawable.btn_dialog);
		// The button starts hidden. Only other code that reads it through getCloseButton can show
		// it.
		closeButton.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(createWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// Loading begins here, before the view is visible or attached. The custom client set above
		// therefore already receives the first page events.
		webView.loadUrl(authUrl);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Hidden until something fetched through getWebView makes it visible.
		webView.setVisibility(View.INVISIBLE);
		webViewContainer.addView(webView);
	}

	private WebViewClient createWebViewClient() {
		return new OAuthWebViewClient(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before initWebView starts the load, so it already exists when the client fetches
		// it through getProgressDialog.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");

		// Android needs requestWindowFeature before content is added, so this must stay ahead of
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webViewContainer = new FrameLayout(getContext());

		initCloseButton();
		initWebView();
		// Added after the WebView, so the FrameLayout draws the button above the page.
		webViewContainer.addView(closeButton,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		addContentView(webViewContainer,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
	}

}
