/*
 * Caches a menu row's title text view and its selection check icon for MenuAdapter to bind.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class MenuItemHolder{

	TextView title;
	ImageView checkIcon;
	
	public MenuItemHolder(View view){
		title = (TextView)view.findViewById(R.id.text);
		checkIcon = (ImageView)view.findViewById(R.id.iv_select);
	}
}
