/*
 * Pages a view pager with one fragment per ReadingListType constant, in declaration order.
 * Fragments are created from the type's fragment class name and kept in the inherited cache, so
 * each position is built only once. Page titles come from the type's title resource.
 */
package com.bravavo.mercury.model.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bravavo.mercury.ui.activities.reading.ReadingListType;

public class ReadingPagerAdapter extends ActivityPagerAdapter {

    public ReadingPagerAdapter(Activity activity, FragmentManager fm) {
        super(activity, fm);
    }

    @Override
    public int getCount() {
        return ReadingListType.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        // The cache is checked first, and a new fragment is stored under its position so later
        // calls reuse it.
        Fragment fragment = getCachedFragment(position);
        if (null == fragment) {
            fragment = Fragment.instantiate(activity, ReadingListType.values()[position].getFragmentClass().getName());
            fragments.put(position,fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getText(ReadingListType.values()[position].getTitleRes());
    }
}
