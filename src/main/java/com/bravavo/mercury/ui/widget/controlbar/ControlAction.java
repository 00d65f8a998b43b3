package com.bravavo.mercury.ui.widget.controlbar;

/**
 * The buttons of the control bar's tool bar and finder.
 */
enum ControlAction {
	/**
	 * FIND_PREVIOUS and FIND_NEXT belong to the finder; the rest belong to the tool bar.
	 */
	CLOSE_TAB, BACKWARD, FORWARD, TAB, MENU, BOOKMARK, PLUGIN, FIND_PREVIOUS, FIND_NEXT
}
