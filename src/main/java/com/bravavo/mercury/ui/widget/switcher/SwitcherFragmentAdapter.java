/*
 * A FragmentPagerAdapter backed by an in-memory list of fragments. Fragments are appended through
 * addFragments, and both the count and item lookup read straight from that list.
 */
package com.bravavo.mercury.ui.widget.switcher;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SwitcherFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {
	
	private List<T> fragmentList = new ArrayList<T>();

	public SwitcherFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void addFragments(T... fragments){
		for (T item : fragments) {
			fragmentList.add(item);
		}
		// Notifying once after the whole batch lets attached pagers refresh their page count a
		// single time per call.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public T getItem(int position) {
		// Positions outside 0 to count-1 throw IndexOutOfBoundsException from the list.
		return fragmentList.get(position);
	}

}
