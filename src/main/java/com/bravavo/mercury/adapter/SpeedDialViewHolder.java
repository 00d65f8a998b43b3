/*
 * Holds the icon view of one speed-dial cell, found once at inflation, and the owning grid
 * adapter.
 */
package com.bravavo.mercury.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bravavo.mercury.R;

class SpeedDialViewHolder {
	final SpeedDialGridAdapter parent;

	ImageView icon;

	public SpeedDialViewHolder(SpeedDialGridAdapter parent, View v) {
		this.parent = parent;
		icon = (ImageView) v.findViewById(R.id.iv_icon);
	}
}
