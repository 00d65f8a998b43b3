/*
 * Provides two tabs: position 0 is BookmarkPage and position 1 is HistoryFragment, each titled
 * from a string resource through the activity. Because getCount is fixed at 2, the pager asks only
 * for those two positions; other positions get null or the superclass title.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bravavo.mercury.R;

public class BookmarksPagerAdapter extends FragmentPagerAdapter {

	final BookmarksActivity activity;
	public BookmarksPagerAdapter(BookmarksActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Must match the number of cases handled in getItem and getPageTitle.
		return 2;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
        switch (position) {
            case 0:
                fragment = new BookmarkPage();
                break;
            case 1:
                fragment = new HistoryFragment();
                break;
            default: fragment = null;
        }
        return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        switch (position) {
            case 0:
                title = activity.getString(R.string.tab_bookmark_title);
                break;
            case 1:
                title = activity.getString(R.string.tab_history_title);
                break;
            default:
                title = super.getPageTitle(position);
        }
        return title;
	}

}
