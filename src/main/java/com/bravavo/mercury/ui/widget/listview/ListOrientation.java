package com.bravavo.mercury.ui.widget.listview;

/**
 * The scrolling direction of a TwoWayView.
 */
public enum ListOrientation {
	/**
	 * VERTICAL is TwoWayView's default. A change drops every row and lays them out again.
	 */
	HORIZONTAL, VERTICAL
}
