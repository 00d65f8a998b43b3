package com.bravavo.mercury.ui.widget.listview;

import android.view.ViewGroup;

/**
 * Layout params of a TwoWayView row: the adapter position and view type it was made for, so the
 * RecycleBin can hand it back to the same kind of row.
 */
class ListLayoutParams extends ViewGroup.LayoutParams {

	/**
	 * -1 until obtainView records the position the row was made for.
	 */
	int position = -1;
	int viewType;

	ListLayoutParams(int width, int height) {
		super(width, height);
	}

	ListLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
