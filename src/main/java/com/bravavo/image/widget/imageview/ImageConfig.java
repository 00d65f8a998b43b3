/*
 * Holds the settings NetworkCacheableImageView reads through its getters: image cache, request
 * queue and placeholder drawable. The public setters fill them in; until then the getters return
 * null, which callers check before use.
 */
package com.bravavo.image.widget.imageview;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.bravavo.image.cache.ImageCache;

public class ImageConfig {
	private View view;
	private ImageCache imageCache;
	private RequestQueue requestQueue;

	private int retryCount = 0;
	private int maxAgeSeconds = 60;
	private BitmapDrawable placeHolder;

	public ImageConfig(ImageView view) {
		this.view = view;
	}

	protected ImageCache getImageCache() {
		return imageCache;
	}

	public void setPlaceHolder(BitmapDrawable placeHolderDrawable) {
		this.placeHolder = placeHolderDrawable;
	}

	public void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	protected RequestQueue getRequestQueue() {
		return requestQueue;
	}

	protected BitmapDrawable getPlaceHolder() {
		return placeHolder;
	}

}
