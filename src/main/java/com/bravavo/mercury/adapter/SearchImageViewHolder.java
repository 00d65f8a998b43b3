/*
 * Holds the icon and progress views of one image grid cell, found once when the cell is inflated,
 * plus the owning row adapter.
 */
package com.bravavo.mercury.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravavo.mercury.R;

class SearchImageViewHolder {
	final SearchImageAdapter parent;

	ImageView icon;
	ProgressBar progress;

	public SearchImageViewHolder(SearchImageAdapter parent, View v) {
		this.parent = parent;
		icon = (ImageView) v.findViewById(R.id.iv_icon);
		progress = (ProgressBar) v.findViewById(R.id.progress);
	}
}
