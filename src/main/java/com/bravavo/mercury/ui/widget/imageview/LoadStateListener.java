package com.bravavo.mercury.ui.widget.imageview;

import com.android.volley.Response;

/**
 * Told whether an image view's load gave a picture it can show; a failed request arrives as
 * onErrorResponse.
 */
public interface LoadStateListener extends Response.ErrorListener {

	/**
	 * Called with false when the load gave nothing the view can show.
	 */
	void onLoadResult(boolean isLoaded);
}
