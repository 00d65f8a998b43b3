/*
 * Holds the filename, date, size and thumbnail views of an image list row, so each rebind skips
 * the view lookups.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class ImageListHolder {
	
	TextView filename;
	
	TextView date;
	
	TextView size;
	
	ImageView thumbnail;
	
	ImageListHolder(View view){
		filename = (TextView) view.findViewById(R.id.tv_filename);
		date = (TextView) view.findViewById(R.id.tv_date);
		size = (TextView) view.findViewById(R.id.tv_size);
		thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
	}

}
