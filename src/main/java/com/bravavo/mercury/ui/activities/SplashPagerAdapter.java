/*
 * Supplies the two intro pages, creating a fresh SplashPageFragment per position with that
 * position and a last_page flag set only at position 1. Page 0 is an ordinary page and page 1 is
 * the logo page.
 */
package com.bravavo.mercury.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class SplashPagerAdapter extends FragmentStatePagerAdapter {

    final SplashActivity activity;

    public SplashPagerAdapter(SplashActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    public int getCount() {
        // The last_page test below is fixed at position 1, so changing this count means changing
        // that test too.
        return 2;
    }

    public Fragment getItem(int position) {
        SplashPageFragment fragment = new SplashPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("last_page", position == 1);
        fragment.setArguments(args);
        return fragment;
    }
}
