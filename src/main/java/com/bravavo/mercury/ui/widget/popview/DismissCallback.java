package com.bravavo.mercury.ui.widget.popview;

/**
 * Told when a MercuryPopupWindow is dismissed.
 */
public interface DismissCallback {
	void onDismiss();
}
