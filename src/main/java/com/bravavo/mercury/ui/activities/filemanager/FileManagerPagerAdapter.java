/*
 * Builds one page per entry of FileCategory.secondaryCategories, creating each page's fragment
 * from the category's fragment class and titling it from the category's title resource.
 * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for that
 * position, and each new fragment is recorded in fragments under the category label.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

class FileManagerPagerAdapter extends FragmentPagerAdapter {
    final FileManagerActivity activity;
    Map<String, Fragment> fragments = new HashMap<String, Fragment>();

    public FileManagerPagerAdapter(FileManagerActivity fileManagerActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        activity = fileManagerActivity;
    }

    public int getCount() {
        return FileCategory.secondaryCategories.size();
    }

    public Fragment getItem(int i) {
        FileCategory fileCategory = (FileCategory) FileCategory.secondaryCategories.get(i);
        String name = fileCategory.getFragmentClass().getName();
        Fragment fragment = Fragment.instantiate(activity, name);
        // A later getItem for the same label replaces the earlier entry in the map.
        fragments.put(fileCategory.getLabel(), fragment);

        return fragment;
    }

    public CharSequence getPageTitle(int i) {
        return activity.getString(((FileCategory) FileCategory.secondaryCategories.get(i)).getTitleResId());
    }
}
