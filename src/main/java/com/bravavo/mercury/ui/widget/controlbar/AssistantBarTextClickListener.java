package com.bravavo.mercury.ui.widget.controlbar;

/**
 * Told the text of the assistant bar item that was tapped.
 */
interface AssistantBarTextClickListener {
	/**
	 * Receives the tapped item's displayed text, such as a domain suffix.
	 */
	void onTextClicked(String text);
}
