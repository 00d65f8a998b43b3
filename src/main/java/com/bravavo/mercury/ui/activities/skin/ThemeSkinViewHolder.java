/*
 * Holds the three child views of one skin grid cell, looked up by id once when the cell is
 * inflated, so ThemeSkinAdapter can reuse them through the view's tag.
 */
package com.bravavo.mercury.ui.activities.skin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class ThemeSkinViewHolder {
	public ImageView skinImage;
    public ImageView statusImage;
    public TextView nameText;
    final ThemeSkinActivity activity;

    public ThemeSkinViewHolder(ThemeSkinActivity activity, View view) {
        this.activity = activity;
        skinImage = (ImageView) view.findViewById(R.id.iv_skin);
        statusImage = (ImageView) view.findViewById(R.id.iv_status);
        nameText = (TextView) view.findViewById(R.id.tv_name);
    }
}
