/*
 * Builds one ImageViewerFragment per entry of the activity's imagePaths and reads that list on
 * every call, so notifyDataSetChanged picks up a rescan; a null list gives zero pages. Fragments
 * away from the current page are destroyed, and their state is saved.
 */
package com.bravavo.mercury.ui.activities.filemanager.image.viewer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class ImageViewerPagerAdapter extends FragmentStatePagerAdapter {

    final ImageViewerActivity activity;

    public ImageViewerPagerAdapter(ImageViewerActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.imagePaths == null ? 0 : activity.imagePaths.size();
    }

    @Override
    public Fragment getItem(int i) {
        return ImageViewerFragment.newInstance(activity.imagePaths.get(i));
    }

}
