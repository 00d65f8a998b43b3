/*
 * Background task that makes one bitmap for a LocalCacheableImageView. On a worker thread it tries
 * the owner's cache, then decodes by media type and caches the result. On the main thread it
 * applies the bitmap and reports to the owner's listener. The view is held weakly, so a pending
 * task does not keep it alive.
 */
package com.bravavo.image.widget.imageview;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ImageLoadTask extends AsyncTask<Integer, Integer, Bitmap> {
	final LocalCacheableImageView owner;
	private final WeakReference<ImageView> viewRef;
	private final String cacheKey;
	private final String sourcePath;
	private final int reqHeight;
	private final int reqWidth;
	private final long albumId;
	private final MediaType mediaType;

	public ImageLoadTask(LocalCacheableImageView owner, ImageView imageView,
			String cacheKey, String sourcePath, int reqWidth, int reqHeight,
			long albumId, MediaType mediaType) {
		this.owner = owner;
		viewRef = new WeakReference<ImageView>(imageView);
		this.cacheKey = cacheKey;
		this.sourcePath = sourcePath;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.mediaType = mediaType;
		this.albumId = albumId;
	}

	/**
	 * Uses album id 0 for media types that need none.
	 */
	public ImageLoadTask(LocalCacheableImageView owner, ImageView imageView,
			String cacheKey, String sourcePath, int reqWidth, int reqHeight,
			MediaType mediaType) {
		this(owner, imageView, cacheKey, sourcePath, reqWidth, reqHeight, 0L,
				mediaType);
	}

	/**
	 * Checking for cancellation before the cache lookup and before decoding lets a cancelled task
	 * skip that work. A cache hit is written back with putMemory, so the memory lookup in
	 * shouldLoad finds it next time.
	 */
	protected Bitmap loadBitmap(Integer... params) {
		Bitmap bitmap = null;
		if (owner.imageCache != null && !isCancelled()) {
			bitmap = owner.imageCache.get(cacheKey);
			if (bitmap != null)
				owner.imageCache.putMemory(cacheKey, bitmap);
		}
		if (bitmap == null && !isCancelled()) {
			switch (mediaType) {
			case music:
				bitmap = owner.decodeAlbumArt(sourcePath, reqWidth,
						reqHeight, albumId);
				break;

			case image:
				bitmap = owner.decodeImageFile(sourcePath, reqWidth,
						reqHeight);
				break;

			case video:
				bitmap = owner.decodeVideoThumbnail(sourcePath, reqWidth,
						reqHeight);
				break;
			case apk:
				bitmap = owner.decodeApkIcon(sourcePath,
						reqWidth, reqHeight);
				break;
			}

			// Only freshly decoded bitmaps are stored, and cache hits are not put again.
			if (bitmap != null && owner.imageCache != null)
				owner.imageCache.put(cacheKey, bitmap);
		}

		return bitmap;
	}

	/**
	 * A cancelled task delivers nothing, not even to the listener. Otherwise the listener also
	 * gets a null result, which tells it about failures.
	 */
	protected void deliverResult(Bitmap result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			ImageView imageView = viewRef.get();
			if (imageView != null && result != null) {
				owner.applyBitmap(imageView, result,
						owner.imageScaleType, reqWidth, reqHeight);
			}
			if (owner.loadListener != null) {
				owner.loadListener.onImageLoaded(result);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverResult(result);
	}
}
