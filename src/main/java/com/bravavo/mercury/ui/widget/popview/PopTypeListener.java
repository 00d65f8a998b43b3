/*
 * Callback that receives whichever PopType has been selected.
 */
package com.bravavo.mercury.ui.widget.popview;

public interface PopTypeListener {
	public void onPopTypeSelected(PopType type);
}
