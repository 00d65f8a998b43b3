package com.bravavo.mercury.ui.activities.settings;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class SuggestionViewHolder2 {

	final CitySearchFragment owner;
	TextView label;
	
	SuggestionViewHolder2(CitySearchFragment owner, View view) {
		this.owner = owner;
		label = (TextView) view.findViewById(R.id.tv_mail);
	}
}
