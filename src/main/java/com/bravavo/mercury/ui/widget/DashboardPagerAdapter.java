/*
 * Pager adapter whose pages are fragments created from the class names in dashboard.fragmentNames.
 * The page count follows that list's size.
 */
package com.bravavo.mercury.ui.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class DashboardPagerAdapter extends FragmentPagerAdapter {
    final Dashboard dashboard;

    public DashboardPagerAdapter(Dashboard dashboard, FragmentManager fm) {
        super(fm);
        this.dashboard = dashboard;
    }

    @Override
    public int getCount() {
        return dashboard.fragmentNames.size();
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(dashboard.getContext(), (String) dashboard.fragmentNames.get(position));
    }
}
