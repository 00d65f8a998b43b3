/*
 * Single int callback. StrokeWidthPicker passes the new stroke width in pixels.
 */
package com.bravavo.mercury.ui.widget;

public interface OnSizeChangeListener {

    void onSizeChanged(int value);
}
