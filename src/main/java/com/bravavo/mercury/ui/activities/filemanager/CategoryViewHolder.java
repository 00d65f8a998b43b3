/*
 * Holds the title TextView of one category row, so FileCategoryAdapter can reuse an inflated row
 * without finding its view again.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class CategoryViewHolder {
	final FileCategoryFragment owner;
	TextView titleView;

	CategoryViewHolder(FileCategoryFragment owner, View view) {
		this.owner = owner;
		titleView = (TextView) view.findViewById(R.id.text);
	}
}
