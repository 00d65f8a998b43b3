package com.bravavo.mercury.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

/**
 * Helper for looking up fragments created by a {@link ViewPager}.
 */
public final class ViewPagerFragments {

    /**
     * Retrieve a created fragment
     * 
     * @param fragmentManager
     * @param viewPager
     * @param position
     * @return fragment
     */
    public static Fragment findPagerFragment(FragmentManager fragmentManager, ViewPager viewPager, int position) {
        // The tag must match the one FragmentPagerAdapter gives its pages; a null result means the
        // page has not been created yet.
        String tag = buildPagerTag(viewPager.getId(), position);
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * Builds "android:switcher:<viewId>:<position>", e.g. view 7, position 2 gives
     * "android:switcher:7:2".
     */
    private static String buildPagerTag(long viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
