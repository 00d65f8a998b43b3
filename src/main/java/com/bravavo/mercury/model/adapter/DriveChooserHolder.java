/*
 * Keeps the single text view of a drive chooser row for reuse.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class DriveChooserHolder {
	TextView text;

	DriveChooserHolder(View view) {
		text = (TextView) view.findViewById(R.id.text);
	}
}
