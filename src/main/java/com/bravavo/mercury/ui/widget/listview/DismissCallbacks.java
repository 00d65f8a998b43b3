package com.bravavo.mercury.ui.widget.listview;

/**
 * Decides which rows of a TwoWayView may be swiped away and hears which were.
 */
public interface DismissCallbacks {

	/**
	 * Asked on each touch down; false means the row is not tracked for a swipe.
	 */
	boolean canDismiss(int position);

	/**
	 * The positions are sorted from the highest down, so removing them in order keeps the others
	 * valid.
	 */
	void onDismiss(TwoWayView listView, int[] reverseSortedPositions);
}
