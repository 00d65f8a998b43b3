/*
 * Caches a navigation cell's text view and two divider views by id; header rows also use it but
 * set only the text view.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class NavigationHolder {
	TextView text;
	TextView divider;
	TextView dividerLeft;

	NavigationHolder(View view) {
		text = (TextView) view.findViewById(R.id.text);
		divider = (TextView) view.findViewById(R.id.divider);
		dividerLeft = (TextView) view.findViewById(R.id.divider_left);
	}
}
