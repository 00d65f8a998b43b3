/*
 * Forwards both data changes and invalidation of an observed adapter to the same
 * FragmentSwitcher.onAdapterChanged call, so the switcher handles the two alike.
 */
package com.bravavo.mercury.ui.widget.switcher;

import android.database.DataSetObserver;

class FragmentSwitcherObserver extends DataSetObserver{
	
	final FragmentSwitcher fragmentSwitcher;

	FragmentSwitcherObserver(FragmentSwitcher fragmentSwitcher) {
		super();
		this.fragmentSwitcher = fragmentSwitcher;
	}

	@Override
	public void onChanged() {
		fragmentSwitcher.onAdapterChanged();
	}

	@Override
	public void onInvalidated() {
		fragmentSwitcher.onAdapterChanged();
	}
	
}
