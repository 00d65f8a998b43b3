/*
 * Holds the single label view used by both the header and cell layouts of the point grid.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class PointHolder {
	
	TextView label;
	
	PointHolder(View view){
		label = (TextView) view.findViewById(R.id.text);
	}
	
}
