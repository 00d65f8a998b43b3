/*
 * Holds the views of one music grid cell; setSmallIconResource skips the image when smallIcon is
 * null, as when the layout has no small icon view.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.image.widget.imageview.LocalCacheableImageView;

class MusicGridHolder {
	public LocalCacheableImageView thumbnail;
	public TextView fileName;
	public ImageView addIcon;
	public View checkView;
	public ImageView smallIcon;

	public void setSmallIconResource(int resId) {
		if (smallIcon != null) {
			smallIcon.setImageResource(resId);
		}
	}
}
