/*
 * Holds the label view of one online result row; OnlineCityAdapter creates one per inflated row.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class OnlineCityViewHolder {

	final OnlineCitySearchFragment owner;
	TextView label;
	
	OnlineCityViewHolder(OnlineCitySearchFragment owner, View view) {
		this.owner = owner;
		label = (TextView) view.findViewById(R.id.tv_mail);
	}
}
