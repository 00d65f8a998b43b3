/*
 * Callback receiving the tapped grid position and its color value.
 */
package com.bravavo.mercury.ui.widget.colorpicker;

public interface OnColorSelectedListener {
	public void onColorSelected(int position,int color);
}
