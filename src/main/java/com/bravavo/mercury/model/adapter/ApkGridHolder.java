/*
 * Caches the views of one APK grid cell, looked up once by id, and points the icon view at the
 * adapter's image cache so that icon loads go through it.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.mercury.R;

class ApkGridHolder {
	final ApkGridAdapter adapter;
	LocalCacheableImageView icon;
	TextView fileName;
	ImageView smallIcon;

	ApkGridHolder(final ApkGridAdapter adapter, View convertView) {
		this.adapter = adapter;
		icon = (LocalCacheableImageView) convertView.findViewById(R.id.iv_icon);
		fileName = (TextView) convertView.findViewById(R.id.tv_filename);
		smallIcon = (ImageView) convertView.findViewById(R.id.iv_small_icon);
		icon.setImageCache(adapter.imageCache);
	}

	public void setSmallIconResource(int resId) {
		// The small icon is optional in the layout, so a missing view is skipped.
		if (smallIcon != null) {
			smallIcon.setImageResource(resId);
		}
	}
}
