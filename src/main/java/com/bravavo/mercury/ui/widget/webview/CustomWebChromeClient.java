/*
 * Connects web page events to MainActivity. JavaScript alerts, confirms, prompts and geolocation
 * requests become AlertDialogs, fullscreen custom views go to the activity, and file choosers open
 * a system content picker with request code 2. Progress, icon and title callbacks update the
 * CustomWebView and the activity, with the progress bar changed only for the current view. The
 * file chooser callbacks are kept in fields with getters, so the code handling the activity result
 * can read them.
 */
package com.bravavo.mercury.ui.widget.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.Locale;

public class CustomWebChromeClient extends WebChromeClient {
	
    private MainActivity activity;
    /**
     * Both the poster and the loading view are built on first request and reused after that.
     */
    private Bitmap defaultVideoPoster = null;
    private View videoLoadingView = null;
    /**
     * filePathCallback serves onShowFileChooser, and uploadMessage serves the openFileChooser
     * overloads that take a single-Uri callback.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Holds the geolocation dialog, so a later prompt or a hide request can dismiss it.
     */
    private AlertDialog dialog;
    
    public CustomWebChromeClient(MainActivity activity) {
    	this.activity = activity;
    }
    
    
    /**
	 * Get valueCallback from WebView
	 * 
	 * @return valueCallback
	 */
	public ValueCallback<Uri[]> getFilePathCallback() {
		return filePathCallback;
	}

	/**
	 * Set valueCallback from WebView
	 * 
	 * @param filePathCallback
	 */
	public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
		this.filePathCallback = filePathCallback;
	}
	
	public ValueCallback<Uri> getUploadMessage() {
		return uploadMessage;
	}

	public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
		this.uploadMessage = uploadMessage;
	}
    
    @Override
    public Bitmap getDefaultVideoPoster() {
    	if (this.defaultVideoPoster == null) {
			this.defaultVideoPoster = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_video);
		}
        return this.defaultVideoPoster;
    }

    @Override
    public View getVideoLoadingProgressView() {
    	if (this.videoLoadingView == null) {
			this.videoLoadingView  = this.activity.getLayoutInflater().inflate(R.layout.video_loading_progress, null);
		}
        return this.videoLoadingView;
    }
    

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		return true;
	}
    
	@Override
	public void onGeolocationPermissionsHidePrompt() {
		super.onGeolocationPermissionsHidePrompt();
		MercuryUtils.logDebug("onGeolocationPermissionsHidePrompt--->");
		// Only a dialog that is still showing is dismissed; the field keeps its reference either
		// way.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		MercuryUtils.logDebug("onGeolocationPermissionsShowPrompt:origin--->" + origin);
		// With the geolocation preference off, no dialog shows and the callback is not invoked.
		if (PreferenceManager2.getBrowserPreferences().isGeoLocation()) {
			// A still-open earlier prompt is dismissed before the field is replaced.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.dialog_title_get_geo_location)
					.setMessage(activity.getString(R.string.dialog_content_get_geo_location, origin))
					.setInverseBackgroundForced(true)
					.setPositiveButton(R.string.dialog_yes_get_geo_location, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The third argument, true, asks WebView to keep this decision for the
							// origin.
							callback.invoke(origin, true, true);

						}
					})
					.setNegativeButton(R.string.dialog_no_get_geo_location,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, false, true);
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Backing out of the dialog counts as a denial, and that denial is
							// kept too.
							callback.invoke(origin, false, true);
						}
					}).show();
		}

	}

	@Override
    public void onHideCustomView() {
    	this.activity.hideCustomView();
    }

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(this.activity)
				.setTitle(R.string.main_activity_js_dialog)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						result.confirm();
					}
				}).setCancelable(false).create().show();
		// Returning true tells WebView that this client shows the dialog and will complete the
		// result.
		return true;
	}

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(this.activity)
				.setTitle(R.string.main_activity_js_dialog)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel,new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						result.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				}).create().show();
		return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		final View promptView = this.activity.getLayoutInflater().inflate(R.layout.dialog_javascript_prompt, null);
		((TextView) promptView.findViewById(R.id.JavaScriptPromptMessage)).setText(message);
		((EditText) promptView.findViewById(R.id.JavaScriptPromptInput)).setText(defaultValue);
		new AlertDialog.Builder(this.activity)
				.setTitle(R.string.main_activity_js_dialog)
				.setView(promptView)
				.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// The input is read when OK is pressed, so the returned value includes any
						// edits the user made to defaultValue.
						String value = ((EditText) promptView.findViewById(R.id.JavaScriptPromptInput)).getText().toString();
						result.confirm(value);
					}
				})
				.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						result.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				}).show();
		return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
    	((CustomWebView) view).setProgress(progress);
    	// Only the current web view drives the activity's progress bar; other views just record
    	// their progress on themselves.
    	if (ActiveWebView.isCurrent(view)) {
			this.activity.barControl.setProgress(view.getProgress());
		}
    	// Reaching 100 turns off network image blocking for this view.
    	if (progress >= 100) {
			view.getSettings().setBlockNetworkImage(false);
		}
    	
    	// The flag passed on is true once loading has reached 100.
    	if (view != null && (view instanceof CustomWebView)) {
    		((CustomWebView)view).notifyStateChanged(progress >= 100);
		}
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
		// Thumbnails are saved only when the default locale equals Locale.CHINA, that is zh_CN.
		if (Locale.CHINA.equals(Locale.getDefault())) {
			this.activity.saveThumbnail(view, icon);
		}
		super.onReceivedIcon(view, icon);
		
		if (view != null && (view instanceof CustomWebView)) {
			((CustomWebView)view).notifyIconChanged(view.getTitle(), icon);
		}
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    	super.onReceivedTitle(view, title);
    	String url = view.getUrl();
    	// getOriginalUrl gives the URL first requested, which can differ from getUrl after a
    	// redirect.
    	String originalUrl = view.getOriginalUrl();
    	this.activity.updateContent(url, title, originalUrl);
    	this.activity.addExtra(url, title);
    	if (view != null && (view instanceof CustomWebView)) {
    		((CustomWebView)view).notifyUrlChanged(title);
		}
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
    	this.activity.showCustomView(view, customViewCallback);
    }
    
    @Override
    public boolean onShowFileChooser(WebView webView,
    		ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
    	// The callback is stored before the picker starts, so the result handler for request code
    	// 2 can deliver the chosen Uris.
    	setFilePathCallback(filePathCallback);
    	
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    	intent.addCategory(Intent.CATEGORY_OPENABLE);
    	intent.setType("*/*");
    	Intent chooser = Intent.createChooser(intent, this.activity.getString(R.string.main_activity_file_chooser_prompt));
    	this.activity.startActivityForResult(chooser, 2);

    	// Returning true tells WebView the callback will be invoked later.
    	return true;
    }
    
    
    /**
     * Single-Uri chooser variants. The one- and two-argument overloads pass empty strings to the
     * three-argument one, which stores the callback in uploadMessage and opens the same picker.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
		openFileChooser(uploadFile, "", "");
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile,String acceptType) {
		openFileChooser(uploadFile, "", "");
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		setUploadMessage(uploadFile);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    	intent.addCategory(Intent.CATEGORY_OPENABLE);
    	intent.setType("*/*");
    	Intent chooser = Intent.createChooser(intent, this.activity.getString(R.string.main_activity_file_chooser_prompt));
    	this.activity.startActivityForResult(chooser, 2);
	}

}
