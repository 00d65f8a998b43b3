/*
 * Passes each view click on to a delegate listener, and does nothing while the delegate is null.
 */
package com.bravavo.mercury.ui.widget.listeners;

import android.view.View;

public class DelegatingViewClickListener implements ViewClickListener {
	
	private ViewClickListener delegate;

	@Override
	public void onViewClick(View view) {
		if (delegate != null) {
			delegate.onViewClick(view);
		}
	}

	
}
