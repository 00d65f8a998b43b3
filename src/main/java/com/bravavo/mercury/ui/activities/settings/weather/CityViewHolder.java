/*
 * Holds the views of one weather city row, looked up once when the row is inflated, so
 * CityListAdapter.getView can set the name without searching again.
 */
package com.bravavo.mercury.ui.activities.settings.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class CityViewHolder {
	final CityListAdapter adapter;

	TextView nameView;
	private ImageView currentIcon;

	CityViewHolder(CityListAdapter adapter, View convertView) {
		this.adapter = adapter;
		nameView = (TextView) convertView.findViewById(R.id.tv_name);
		currentIcon = (ImageView) convertView.findViewById(R.id.iv_current);
	}
}
