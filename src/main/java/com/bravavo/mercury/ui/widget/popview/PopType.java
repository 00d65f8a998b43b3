/*
 * The three kinds of popup menu a caller can choose between.
 */
package com.bravavo.mercury.ui.widget.popview;

public enum PopType {
	POP_OVERFLOW, POP_FUNCTION, POP_PLUGIN;
}
