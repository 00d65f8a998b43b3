/*
 * Called on the main thread after a load; the bitmap is null on failure.
 */
package com.bravavo.image.widget.imageview;

import android.graphics.Bitmap;

public interface OnImageLoadListener {
	void onImageLoaded(Bitmap bmp);
}
