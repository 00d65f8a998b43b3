package com.bravavo.mercury.ui.widget.switcher;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows one fragment of a FragmentPagerAdapter at a time, without paging: switching detaches the
 * shown fragment and attaches the chosen one in this view (which needs an id).
 */
public class FragmentSwitcher extends FrameLayout {

	private FragmentPagerAdapter adapter;
	/**
	 * The observer holds this view and is registered on whichever adapter is set, so adapter data
	 * changes reach onAdapterChanged.
	 */
	private final FragmentSwitcherObserver observer = new FragmentSwitcherObserver(this);
	private Fragment currentFragment;
	/**
	 * -1 means nothing is shown; it is reset to -1 whenever currentFragment is cleared.
	 */
	private int currentItem = -1;

	public FragmentSwitcher(Context context) {
		super(context);
	}

	public FragmentSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Before switching, the old adapter's shown fragment is destroyed inside a
	 * startUpdate/finishUpdate pair, because FragmentPagerAdapter commits its transaction only in
	 * finishUpdate.
	 */
	public void setAdapter(FragmentPagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
			if (currentFragment != null) {
				this.adapter.startUpdate(this);
				this.adapter.destroyItem(this, currentItem, currentFragment);
				this.adapter.finishUpdate(this);
			}
		}
		this.adapter = adapter;
		// A new adapter shows nothing until setCurrentItem is called.
		currentFragment = null;
		currentItem = -1;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	/**
	 * Shows the fragment at index; an index outside the adapter does nothing.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getCount()) {
			return;
		}
		// After onAdapterChanged currentFragment is null, so the same index is shown again rather
		// than skipped.
		if (index == currentItem && currentFragment != null) {
			return;
		}
		adapter.startUpdate(this);
		if (currentFragment != null) {
			adapter.destroyItem(this, currentItem, currentFragment);
		}
		currentFragment = (Fragment) adapter.instantiateItem(this, index);
		adapter.setPrimaryItem(this, index, currentFragment);
		adapter.finishUpdate(this);
		currentItem = index;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * The adapter's fragments changed: the shown one is chosen again, the first when it is gone.
	 */
	void onAdapterChanged() {
		int index = currentItem;
		currentItem = -1;
		if (currentFragment != null) {
			adapter.startUpdate(this);
			adapter.destroyItem(this, index, currentFragment);
			adapter.finishUpdate(this);
			currentFragment = null;
		}
		// Showing 4 of 5 pages when the count drops to 3 falls back to 0; with no pages,
		// setCurrentItem(0) shows nothing.
		if (index >= 0) {
			setCurrentItem(index < adapter.getCount() ? index : 0);
		}
	}
}
