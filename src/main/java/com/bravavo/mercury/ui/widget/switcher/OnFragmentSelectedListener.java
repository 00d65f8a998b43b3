/*
 * Callback that receives the index of the fragment that was selected.
 */
package com.bravavo.mercury.ui.widget.switcher;

public interface OnFragmentSelectedListener {
	
	void onFragmentSelected(int position);

}
