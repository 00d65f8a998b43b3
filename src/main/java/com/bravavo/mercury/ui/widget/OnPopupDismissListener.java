package com.bravavo.mercury.ui.widget;

/**
 * Told when the doodle popup layer closes its popup.
 */
public interface OnPopupDismissListener {

    /**
     * Called once the popup has closed; it is given no detail of how it closed.
     */
    void onDismiss();
}
