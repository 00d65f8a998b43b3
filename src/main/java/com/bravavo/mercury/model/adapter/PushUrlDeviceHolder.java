/*
 * Caches a row's choice view so recycled rows skip repeated view lookups.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import com.bravavo.mercury.R;

class PushUrlDeviceHolder {
	CheckedTextView checkedTextView;

	PushUrlDeviceHolder(View v) {
		checkedTextView = (CheckedTextView) v.findViewById(R.id.ctv_choose);
	}
}
