/*
 * Holds the filename, small icon and thumbnail views of an image grid cell, looked up once when
 * the cell is inflated.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class ImageGridHolder {
	
	TextView title;
	
	ImageView smallIcon;
	
	ImageView thumbnail;
	
	ImageGridHolder(View view){
		title = (TextView) view.findViewById(R.id.tv_filename);
		smallIcon = (ImageView) view.findViewById(R.id.iv_small_icon);
		thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
	}
	
	public void setSmallIconResource(int resourceId){
		// The small icon view is optional; without it in the layout, this call does nothing.
		if ( smallIcon != null )
		{
			smallIcon.setImageResource(resourceId);
		}
	}

}
