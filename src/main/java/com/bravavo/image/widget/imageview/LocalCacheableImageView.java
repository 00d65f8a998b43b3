/*
 * Image view that shows a thumbnail for a local path through one ImageLoadTask at a time. Each
 * load call builds a key from path, size and the file's modification time. shouldLoad ignores a
 * repeat of the current key and cancels the previous task. It then serves a memory-cache hit at
 * once, or shows the default image and lets a new task start. Detaching cancels the task and, if
 * it was unfinished, forgets the key so a later call for it loads again.
 */
package com.bravavo.image.widget.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.utils.HashUtils;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

public class LocalCacheableImageView extends CacheableImageView {
	private ImageLoadTask loadTask;
	private String cacheKey;
	/**
	 * -1 means no default image: the view is cleared while loading.
	 */
	private int defaultImageResource = -1;
	private ScaleType defaultScaleType = ScaleType.CENTER;
	/**
	 * Package-visible, like imageCache and loadListener, because ImageLoadTask reads them
	 * directly.
	 */
	ScaleType imageScaleType = ScaleType.CENTER_CROP;
	ImageCache imageCache;
	OnImageLoadListener loadListener;

	public LocalCacheableImageView(Context context) {
		super(context);
	}

	public LocalCacheableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocalCacheableImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A missing file gives 0, so a key can still be built.
	 */
	private long getLastModified(String path) {
		long lastModified = 0L;
		File f = new File(path);
		if (f.exists())
			lastModified = f.lastModified();
		return lastModified;
	}

	/**
	 * Returns true only when a new key needs a background load. The same key returns false and
	 * changes nothing, and a memory hit returns false once applied. The key is recorded before the
	 * cache check, so later calls with it are ignored.
	 */
	private boolean shouldLoad(String path, String cacheKey, int reqWidth,
			int reqHeight) {
		boolean ret = false;
		if (this.cacheKey == null || !this.cacheKey.equals(cacheKey)) {
			this.cacheKey = cacheKey;
			// Cancelling makes the old task's deliverResult skip, so its late bitmap cannot
			// overwrite the new one.
			cancelLoadTask();
			if (imageCache != null) {
				Bitmap bmp = imageCache.getFromMemory(cacheKey);
				if (bmp != null) {
					applyBitmap(this, bmp, imageScaleType, reqWidth, reqHeight);
					return ret;
				}
			}
			if (defaultImageResource == -1) {
				setImageBitmap(null);
			} else {
				setScaleType(defaultScaleType);
				setImageResource(defaultImageResource);
			}
			ret = true;
		}
		return ret;
	}

	@SuppressLint("NewApi")
	private void startLoadTask() {
		// Only a PENDING task starts, since an AsyncTask runs once. From SDK 11 the thread pool
		// executor lets several views load in parallel. A rejected submission is dropped and the
		// view keeps its default image.
		if (loadTask != null
				&& loadTask.getStatus() == AsyncTask.Status.PENDING)
			try {
				if (Build.VERSION.SDK_INT >= 11) {
					loadTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new Integer[] {});
				} else {
					loadTask.execute(new Integer[] {});
				}
			} catch (RejectedExecutionException e) {
			}
	}

	private void cancelLoadTask() {
		if (loadTask != null)
			loadTask.cancel(true);
	}

	/**
	 * Example: a missing file /sdcard/a.jpg at 200x150 gives "/sdcard/a.jpg-200-150-0" before
	 * hashing. A changed modification time changes the key, so an edited file is decoded again.
	 */
	private String buildCacheKey(String path, int width, int height) {
		String key = String.format(Locale.US, "%s-%d-%d-%d",
				new Object[] { path, Integer.valueOf(width),
						Integer.valueOf(height),
						Long.valueOf(getLastModified(path)) });
		return HashUtils.hash(key);
	}

	public void cancelLoading() {
		cancelLoadTask();
	}

	/**
	 * If either dimension reaches the target, the configured scale type is used; otherwise the
	 * bitmap is centered unscaled. With a 200x200 target, 300x100 uses scaleType and 150x150 uses
	 * CENTER.
	 */
	protected void applyBitmap(ImageView imageView, Bitmap b,
			ScaleType scaleType, int w, int h) {
				int originW = b.getWidth();
				int originH = b.getHeight();
				if (originW >= w || originH >= h)
					imageView.setScaleType(scaleType);
				else
					imageView.setScaleType(ScaleType.CENTER);
				imageView.setImageBitmap(b);
				imageView.setBackgroundResource(0);

	}

	public void loadAudio(String path, int width, int height, long albumId) {
		String cachekey = buildCacheKey(path, width, height);
		if (shouldLoad(path, cachekey, width, height)) {
			loadTask = new ImageLoadTask(this, this,
					cachekey, path, width, height, albumId, MediaType.music);
			startLoadTask();
		}
	}

	public void loadImage(String path, int width, int height) {
		String cachekey = buildCacheKey(path, width, height);
		if (shouldLoad(path, cachekey, width, height)) {
			loadTask = new ImageLoadTask(this, this,
					cachekey, path, width, height, MediaType.image);
			startLoadTask();
		}
	}

	public void loadVideo(String path, int width, int height) {
		String cachekey = buildCacheKey(path, width, height);
		if (shouldLoad(path, cachekey, width, height)) {
			loadTask = new ImageLoadTask(this, this,
					cachekey, path, width, height, MediaType.video);
			startLoadTask();
		}
	}

	public void loadApk(String path, int width, int height) {
		String cachekey = buildCacheKey(path, width, height);
		if (shouldLoad(path, cachekey, width, height)) {
			loadTask = new ImageLoadTask(this, this,
					cachekey, path, width, height, MediaType.apk);
			startLoadTask();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The key is cleared only for an unfinished task, so a later call for the same path
		// restarts the load. A finished image keeps its key, and a repeat call does nothing.
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED)
			cacheKey = null;
		cancelLoadTask();
	}

	public void setDefaultImageResource(int defaultImageResource) {
		this.defaultImageResource = defaultImageResource;
	}

	public void setDefaultImageScaleType(ScaleType defaultScaleType) {
		this.defaultScaleType = defaultScaleType;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public void setImageScaleType(ScaleType scaleType) {
		imageScaleType = scaleType;
	}

	public void setOnImageLoadListener(OnImageLoadListener loadListener) {
		this.loadListener = loadListener;
	}

}
