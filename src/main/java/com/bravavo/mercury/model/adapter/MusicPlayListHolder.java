/*
 * Caches the title, indicator, checkbox, duration and artist views of one playlist row, so each
 * inflated view is searched once rather than on every bind.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class MusicPlayListHolder {

	public TextView titleView;
	public ImageView indicatorView;
	public CheckBox checkBox;
	public TextView durationView;
	public TextView artistView;

	/**
	 * Each id must be present in the inflated layout; if an id is missing, its field stays null.
	 */
	public MusicPlayListHolder(View convertView) {
		titleView = (TextView) convertView.findViewById(R.id.tv_filename);
		indicatorView = (ImageView) convertView.findViewById(R.id.iv_music_list_indicator);
		checkBox = (CheckBox) convertView.findViewById(R.id.check);
		durationView = (TextView) convertView.findViewById(R.id.tv_music_list_duration);
		artistView = (TextView) convertView.findViewById(R.id.tv_artist);
	}

}
