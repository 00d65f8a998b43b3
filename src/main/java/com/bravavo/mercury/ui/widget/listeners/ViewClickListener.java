/*
 * A callback that receives the clicked view; DelegatingViewClickListener implements it to forward
 * clicks.
 */
package com.bravavo.mercury.ui.widget.listeners;

import android.view.View;

public interface ViewClickListener {
	
	public void onViewClick(View view);

}
