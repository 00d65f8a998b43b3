package com.bravavo.image.widget.imageview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.bravavo.image.cache.ImageCache;

/**
 * Image view whose settings are held in an ImageConfig. Only the three-argument constructor
 * exists, so it cannot be created from XML layouts that use the two-argument form.
 */
public class NetworkCacheableImageView extends ImageView {

	private ImageConfig config;

	public NetworkCacheableImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initConfig();
	}

	private void initConfig() {
		config = new ImageConfig(this);
	}

	protected ImageCache getImageCache() {
		return config.getImageCache();
	}

	protected BitmapDrawable getPlaceHolder() {
		return config.getPlaceHolder();
	}

	protected RequestQueue getRequestQueue() {
		return config.getRequestQueue();
	}

	public void setImageCache(ImageCache imageCache) {
		config.setImageCache(imageCache);
	}

	public void setPlaceHolder(BitmapDrawable placeHolderDrawable) {
		config.setPlaceHolder(placeHolderDrawable);
	}

	public void setRequestQueue(RequestQueue requestQueue) {
		config.setRequestQueue(requestQueue);
	}

}
