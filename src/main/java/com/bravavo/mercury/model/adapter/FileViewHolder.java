/*
 * Caches the child views of one inflated file row so a recycled row is rebound without repeated
 * findViewById lookups; adapters create it once per row and keep it as the row's tag.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.download.CircularProgressButton;

public class FileViewHolder {
	View itemView;
	
	ImageView iconView;
	
	LocalCacheableImageView thumbnailView;
	
	TextView nameView;
	
	TextView dateView;
	
	TextView sizeView;
	
	ImageView newFileView;
	
	CircularProgressButton progressButton;
	
	ImageView smallIconView;
	
	/**
	 * Any id missing from the inflated layout leaves its field null, so callers null-check the
	 * optional views before use.
	 */
	FileViewHolder(View itemView) {
		this.itemView = itemView;
		iconView = (ImageView) itemView.findViewById(R.id.icon);
		thumbnailView = (LocalCacheableImageView) itemView.findViewById(R.id.iv_thumbnail);
		nameView = (TextView) itemView.findViewById(R.id.tv_filename);
		dateView = (TextView) itemView.findViewById(R.id.tv_date);
		sizeView = (TextView) itemView.findViewById(R.id.tv_size);
		newFileView = (ImageView) itemView.findViewById(R.id.iv_new_file);
		progressButton = (CircularProgressButton) itemView.findViewById(R.id.bt_progress);
		smallIconView = (ImageView) itemView.findViewById(R.id.iv_small_icon);
	}

	/**
	 * Does nothing when the layout has no small icon view.
	 */
	public void setSmallIconResource(int resId) {
		if (smallIconView != null) {
			smallIconView.setImageResource(resId);
		}
	}
}
