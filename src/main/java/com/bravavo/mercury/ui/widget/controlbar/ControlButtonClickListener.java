package com.bravavo.mercury.ui.widget.controlbar;

/**
 * Told which control bar button was tapped.
 */
interface ControlButtonClickListener {
	/**
	 * The finder reports only FIND_PREVIOUS or FIND_NEXT through this.
	 */
	void onControlButtonClicked(ControlAction action);
}
