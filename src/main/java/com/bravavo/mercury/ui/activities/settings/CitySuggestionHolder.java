/*
 * Holds the label view of one suggestion row; SuggestionCursorAdapter tags it onto the row so
 * bindView can reuse it.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class CitySuggestionHolder {

	final CitySearchFragment owner;
	TextView label;
	
	CitySuggestionHolder(CitySearchFragment owner, View view) {
		this.owner = owner;
		label = (TextView) view.findViewById(R.id.tv_mail);
	}
}
