package com.bravavo.mercury.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads the page snapshots shown as tab backgrounds in the tab switcher.
 */
public class FlipTabHelper {

	/**
	 * A single shared helper, created when the class loads. Every caller gets this same instance.
	 */
	private static final FlipTabHelper instance = new FlipTabHelper();

	/**
	 * The same drawable object is handed to every caller of getBackgroundDrawable.
	 */
	private final Drawable background = new ColorDrawable(Color.LTGRAY);

	public static FlipTabHelper getInstance() {
		return instance;
	}

	/** Starts loading the cached snapshot of url into view. */
	public ImageLoadTask loadTabBackground(ImageView view, String url) {
		// Each call makes a new task and returns it, so the caller can keep hold of it.
		ImageLoadTask task = new ImageLoadTask(this, view);
		task.execute(url);
		return task;
	}

	/** Scale that makes the snapshot fill the view's width (or height when fitWidth is false). */
	public float computeScale(ImageView view, Bitmap bitmap, boolean fitWidth) {
		// A missing or empty bitmap gives 1, which avoids a division by zero. For example, a 1080
		// px wide view and a 540 px wide snapshot give 2.
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return 1f;
		}
		return fitWidth ? view.getWidth() / (float) bitmap.getWidth() : view.getHeight() / (float) bitmap.getHeight();
	}

	/** Shown while a tab has no snapshot. */
	public Drawable getBackgroundDrawable() {
		return background;
	}
}
