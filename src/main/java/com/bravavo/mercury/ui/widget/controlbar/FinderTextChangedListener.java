package com.bravavo.mercury.ui.widget.controlbar;

/**
 * Told the finder's search text whenever it changes.
 */
interface FinderTextChangedListener {
	/**
	 * Called on every edit, with an empty string when the text is cleared.
	 */
	void onFinderTextChanged(String text);
}
