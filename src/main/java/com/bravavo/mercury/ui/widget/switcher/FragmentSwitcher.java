package com.bravavo.mercury.ui.widget.switcher;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows one fragment of a FragmentPagerAdapter at a time inside this frame, with no paging: the
 * adapter attaches the selected fragment and detaches the one shown before. The frame needs an
 * id, which the adapter uses as the fragments' container.
 */
public class FragmentSwitcher extends FrameLayout {

	private FragmentPagerAdapter adapter;
	private final FragmentSwitcherObserver observer = new FragmentSwitcherObserver(this);
	private Fragment currentFragment;
	private int currentItem = -1;

	public FragmentSwitcher(Context context) {
		super(context);
	}

	public FragmentSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(FragmentPagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		currentFragment = null;
		currentItem = -1;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	public void setCurrentItem(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()
				|| (position == currentItem && currentFragment != null)) {
			return;
		}
		adapter.startUpdate(this);
		if (currentFragment != null) {
			adapter.destroyItem(this, currentItem, currentFragment);
		}
		currentFragment = (Fragment) adapter.instantiateItem(this, position);
		currentItem = position;
		adapter.setPrimaryItem(this, position, currentFragment);
		adapter.finishUpdate(this);
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Called by the observer when the adapter's fragments change: shows the first page if nothing
	 * is shown yet, or the last one when the shown position is gone.
	 */
	void onAdapterChanged() {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		if (currentFragment == null) {
			setCurrentItem(Math.max(currentItem, 0));
		} else if (currentItem >= adapter.getCount()) {
			setCurrentItem(adapter.getCount() - 1);
		}
	}
}
