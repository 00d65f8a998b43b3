/*
 * Holds the title view of a grid header so a recycled header can be relabelled without another
 * lookup.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class GridHeaderHolder {
	
	TextView title;
	
	GridHeaderHolder(View view){
		title = (TextView) view.findViewById(R.id.text1);
	}
	
}
