/*
 * Caches a plugin cell's label so recycled cells skip the lookup.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class PluginMenuHolder {
	TextView label;

	PluginMenuHolder(View view) {
		label = (TextView) view.findViewById(R.id.text);
	}
}
