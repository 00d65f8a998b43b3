/*
 * Keeps the host activity and a position-keyed SparseArray of fragments for pager adapters built
 * on FragmentPagerAdapter; getCachedFragment reads that array and returns null for any position
 * with no stored fragment.
 */
package com.bravavo.mercury.model.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

public abstract class ActivityPagerAdapter extends FragmentPagerAdapter {

    protected Activity activity;
    protected SparseArray<Fragment> fragments;

    public ActivityPagerAdapter(Activity activity, FragmentManager fm) {
	super(fm);
	this.activity = activity;
	this.fragments = new SparseArray<Fragment>();
    }

    public Fragment getCachedFragment(int position) {
	return fragments.get(position);
    }
}
