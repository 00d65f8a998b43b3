/*
 * Loads a summary image from a URL through a Volley request queue and an ImageCache, and shows it
 * in this view. loadImage builds a cache key from the URL and a prefix, uses a cached bitmap when
 * one exists, and otherwise queues a BitmapRequest tagged with that key after cancelling the
 * previous key's request. Downloads that are too small or badly proportioned are rejected;
 * accepted ones are scaled, shown, cached and reported to the listener. setImageCache,
 * setRequestQueue and setErrorListener must be called before loadImage is given a non-null url.
 */
package com.bravavo.mercury.ui.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.utils.BitmapUtils;
import com.bravavo.mercury.utils.HashUtils;

import java.util.Locale;

public class RLSummaryCacheableImageView extends ImageView {
	
	private RequestQueue requestQueue;
	ImageCache imageCache;
	LoadStateListener loadListener;
	
	/**
	 * Key of the image requested last; it is also the tag used to cancel that request.
	 */
	private String currentKey;
	/**
	 * Zero until read from the layout params; while either value is zero, downloads are scaled to
	 * the caller's requested size.
	 */
	int targetWidth;
	int targetHeight;

	public RLSummaryCacheableImageView(Context context) {
		super(context);
	}

	public RLSummaryCacheableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RLSummaryCacheableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Fills the target size only once, from the layout params, which must be
	 * LinearLayout.LayoutParams.
	 */
	public void updateTargetSize() {
		if (targetWidth == 0 || targetHeight == 0) {
			final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
			if (params != null) {
				targetWidth = params.width;
				targetHeight = params.height;
			}
		}
	}
	
	public void loadImage(String url, String urlPrefix, final int reqWidth, final int reqHeight) {
		updateTargetSize();
		
		if (url != null) {
			final String _url;
			if (!(url.startsWith("http://") || url.startsWith("https://"))) {
				_url = String.format(Locale.US, "http://%s", url);
			} else {
				_url = url;
			}
			// The prefix is part of the key, so one URL used under different prefixes is cached
			// separately.
			final String key = HashUtils.md5(String.format(Locale.US, "sd-%s-%s", urlPrefix, _url));
			
			// the current key is not requested again while its request runs or after it failed;
			// a loaded image comes from the cache below.
			if (currentKey != null && currentKey.equals(key) && imageCache.get(key) == null) {
				return;
			}
			
			// cancel previous request if any.
			if (currentKey != null) {
				requestQueue.cancelAll(currentKey);
			}
			// set new key.
			currentKey = key;
			
			// check if key matches a cached bitmap.
			Bitmap cachedBitmap = imageCache.get(key);
			// On a cache hit, success is reported before the image is set.
			if (cachedBitmap != null) {
				loadListener.onLoadResult(true);
				setStateDrawable(cachedBitmap);
			} else {
				BitmapRequest req = new BitmapRequest(
						this, Request.Method.GET, _url, loadListener) {
					
					@Override
					protected void deliverResponse(Bitmap bitmap) {
						int tmpWidth, tmpHeight;
						tmpWidth = bitmap.getWidth();
						tmpHeight = bitmap.getHeight();
						
						// Accepts only images at least 100x100 whose width/height ratio lies
						// between 1.0 and 1.8. 400x300 (1.33) passes, while 300x400 (0.75) and
						// 500x250 (2.0) are rejected.
						float ratio = tmpWidth / (tmpHeight * 1.0f);
						if (tmpWidth < 100 || tmpHeight < 100
								|| ratio > 1.8f || ratio < 1.0) {
							loadListener.onLoadResult(false);
							return;
						}
						
						Bitmap thumbnail;
						// Without a target size, the caller's reqWidth and reqHeight are used,
						// with no ratio kept.
						if (targetWidth == 0 || targetHeight == 0) {
							thumbnail = BitmapUtils.scaleBitmap(bitmap, reqWidth, reqHeight);
						} else {
							thumbnail = BitmapUtils.scaleBitmapKeepRatio(bitmap, targetWidth, targetHeight);
						}
						if (thumbnail == null) {
							loadListener.onLoadResult(false);
							return;
						}
						setStateDrawable(thumbnail);
						// The scaled thumbnail, not the downloaded bitmap, is cached under the
						// key.
						imageCache.put(key, thumbnail);
						loadListener.onLoadResult(true);
					}
					
				};
				req.setTag(key);
				requestQueue.add(req);
			}
		}
	}
	
	public void setErrorListener(LoadStateListener listener) {
		loadListener = listener;
	}
	
	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}
	
	public void setRequestQueue(RequestQueue queue) {
		requestQueue = queue;
	}
	
	/**
	 * When the bitmap matches the target width or height, the view is resized to the bitmap
	 * exactly and stretched with FIT_XY. Otherwise the view keeps its size and centers the image
	 * inside it. Null bitmaps are ignored.
	 */
	protected void setStateDrawable(Bitmap bitmap) {
		if (bitmap != null) {
			if (targetWidth != 0 && targetHeight != 0
					&& (bitmap.getWidth() == targetWidth || bitmap.getHeight() == targetHeight)) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
				setLayoutParams(params);
				setScaleType(ScaleType.FIT_XY);
			} else {
				setScaleType(ScaleType.CENTER_INSIDE);
			}
			setImageBitmap(bitmap);
		}
	}

}
