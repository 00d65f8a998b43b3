/*
 * Holds the label of a pop-up menu cell, which carries both the text and its icon.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class PopMenuHolder {

	TextView label;

	public PopMenuHolder(View view) {
		label = (TextView) view.findViewById(R.id.text);
	}

}
