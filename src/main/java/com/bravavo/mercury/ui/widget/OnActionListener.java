/*
 * Callback with one no-argument method, called when an action happens.
 */
package com.bravavo.mercury.ui.widget;

public interface OnActionListener {

    void onAction();
}
