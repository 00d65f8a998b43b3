/*
 * Builds a ReadingImageFragment for each entry of the activity's imagePaths and reads that list on
 * every call; a null list counts as no pages. Only fragments near the current page stay alive, and
 * the rest have their state saved.
 */
package com.bravavo.mercury.ui.activities.filemanager.image.viewer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class ImageViewerV2PagerAdapter extends FragmentStatePagerAdapter {

    final ImageViewerV2Activity activity;

    public ImageViewerV2PagerAdapter(ImageViewerV2Activity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.imagePaths == null ? 0 : activity.imagePaths.size();
    }

    @Override
    public Fragment getItem(int i) {
        return ReadingImageFragment.newInstance(activity.imagePaths.get(i));
    }

}
