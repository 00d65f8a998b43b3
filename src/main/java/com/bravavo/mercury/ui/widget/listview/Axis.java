package com.bravavo.mercury.ui.widget.listview;

/**
 * The direction in which a row is swiped away.
 */
enum Axis {
	/**
	 * X moves the row sideways, Y moves it up or down.
	 */
	X, Y
}
