/*
 * Caches the row's text view, found once by id, so recycled rows skip the lookup.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class FaviconMenuHolder {
	TextView label;

	FaviconMenuHolder(View view) {
		label = (TextView) view.findViewById(R.id.text);
	}
}
