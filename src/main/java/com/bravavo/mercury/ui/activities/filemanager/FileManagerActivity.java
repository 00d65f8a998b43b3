/*
 * Entry screen of the file manager: a ViewPager with a tab strip shows one fragment per category
 * in FileCategory.secondaryCategories and opens on the DOWNLOAD tab. The adapter keeps its
 * fragments by category label, and the page listener uses that map on each page change. The page
 * being left gets onPageSwitch, the new page gets the shared grid/list mode, and the Wi-Fi
 * transfer page is told its service is available only while it is selected. Each resume scans the
 * downloads directory, each pause cleans up FileCategoryManager, and destroy disconnects the
 * scanner and deletes stopped download items.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.bravavo.mercury.ActivityHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadItemStore;
import com.bravavo.mercury.external.wfm.ui.WFMFragment;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.ActionStateManager;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.OnActionChangeListener;
import com.bravavo.mercury.model.menu.FileManagerMenuProvider.TypeButton;
import com.bravavo.mercury.ui.activities.base.FormActivity;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.filecategory.FileCategoryManager;
import com.bravavo.mercury.utils.filecategory.MediaScanner;

/**
 * 文件管理器入口
 */
public class FileManagerActivity extends FormActivity {

    /**
     * Its fragments map is keyed by category label, and a page may have no entry yet, so every
     * lookup below checks for null.
     */
    FileManagerPagerAdapter adapter;

    PagerSlidingTabStrip tabStrip;

    private ViewPager viewPager;

    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new FileManagerPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);

        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Starts at 0, the pager's first page, before setCurrentItem below moves to the
            // DOWNLOAD tab.
            private int lastPosition = 0;

            @Override
            public void onPageSelected(int newPosition) {

                // Positions are turned into labels through secondaryCategories, so the adapter's
                // page order must match that list.
                String lastTag = FileCategory.secondaryCategories.get(lastPosition).getLabel();
                Fragment lastFragment = adapter.fragments.get(lastTag);
                if (lastFragment != null && lastFragment instanceof OnActionChangeListener) {
                    ((OnActionChangeListener) lastFragment).onPageSwitch();
                }

                String newTag = FileCategory.secondaryCategories.get(newPosition).getLabel();
                Fragment newFragment = adapter.fragments.get(newTag);
                if (newFragment != null && newFragment instanceof OnActionChangeListener) {
                    // The mode comes from the shared ActionStateManager, so a newly shown page
                    // uses the grid or list choice made on another page.
                    TypeButton showType = ActionStateManager.getInstance().isShowGrid() ? TypeButton.BTN_GRID : TypeButton.BTN_LIST;
                    ((OnActionChangeListener) newFragment).onActionChange(showType);
                }

                // Checked on every page change, whichever pages are involved, so the Wi-Fi
                // fragment becomes unavailable as soon as the user leaves it.
                Fragment wfmFragment = adapter.fragments.get(FileCategory.WI_FI_TRANSFER.getLabel());
                if (wfmFragment != null && wfmFragment instanceof WFMFragment) {
                    if (wfmFragment == newFragment)
                        ((WFMFragment) wfmFragment).onServAvailable();
                    else
                        ((WFMFragment) wfmFragment).onServUnavailable();
                }

                // Updated only after both fragments are notified, so the next change reaches the
                // page being left.
                lastPosition = newPosition;
            }
        });
        viewPager.setCurrentItem(FileCategory.secondaryCategories.indexOf(FileCategory.DOWNLOAD));

        // Posting runs the scroll after the tab strip has been laid out, bringing it back to its
        // left edge.
        tabStrip.post(new Runnable() {
            @Override
            public void run() {
                tabStrip.scrollTo(0, 0);
            }
        });


        addWindowContentShadow(tabStrip, (FrameLayout) findViewById(R.id.placeholder));
    }

    @Override
    public void onBackPressed() {
        FileCategory currentCategory = FileCategory.secondaryCategories.get(viewPager.getCurrentItem());
        if (currentCategory == FileCategory.LOCAL || currentCategory == FileCategory.DOWNLOAD) {
            // This cast assumes the LOCAL and DOWNLOAD pages are FileManagerFragment2 instances.
            FileManagerFragment2 fragment = (FileManagerFragment2) adapter.fragments.get(currentCategory.getLabel());
            if (fragment != null && fragment.isEditMode()) {
                // Returning without calling super keeps the activity open while the fragment is in
                // edit mode.
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Orientation is applied before the layout is inflated.
        ActivityHelper.applyOrientation(this);

        setContentView(R.layout.activity_file_manager);

        initViews();
    }

    @Override
    protected void onDestroy() {

        MediaScanner.getInstance().disconnect();
        // Only stopped items are deleted, and only when the activity is destroyed, not on pause.
        DownloadItemStore.deleteStoppedItems(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        FileCategoryManager.getInstance().cleanUp();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first, with a null callback.
        MediaScanner.scanFile(this, MercuryStorage.getDownloadsDir(), null);
        super.onResume();
    }

}
