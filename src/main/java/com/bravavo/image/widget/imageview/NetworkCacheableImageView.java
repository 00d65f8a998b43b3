package com.bravavo.image.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.utils.HashUtils;

/**
 * Image view whose settings are held in an ImageConfig; it shows the image of a URL, fetched
 * through the request queue and kept in the image cache.
 */
public class NetworkCacheableImageView extends ImageView {

	private ImageConfig config;
	private String imageUrl;
	private Request<Bitmap> request;

	public NetworkCacheableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig();
	}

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

	/**
	 * Shows the cached image of the URL at once, else the placeholder while the queue fetches it;
	 * the fetched bitmap is cached under the hash of the URL. The current URL again does nothing.
	 */
	public void setImageUrl(String url) {
		if (url == null || url.equals(imageUrl)) {
			return;
		}
		reset();
		imageUrl = url;
		final String key = HashUtils.hash(url);
		Bitmap cached = getImageCache() == null ? null : getImageCache().get(key);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		if (getPlaceHolder() != null) {
			setImageDrawable(getPlaceHolder());
		}
		if (getRequestQueue() == null) {
			return;
		}
		request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				request = null;
				if (getImageCache() != null) {
					getImageCache().put(key, bitmap);
				}
				setImageBitmap(bitmap);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				request = null;
			}
		});
		getRequestQueue().add(request);
	}

	/**
	 * Cancels a pending fetch and forgets the URL, so a late result cannot replace an image set
	 * afterwards.
	 */
	public void reset() {
		if (request != null) {
			request.cancel();
			request = null;
		}
		imageUrl = null;
	}

}
