/*
 * Bookmarks screen built from a ViewPager of pages from BookmarksPagerAdapter and a sliding tab
 * strip; pages implementing BookmarkPage are asked to refresh and to consume back presses. A
 * chosen URL goes back to the caller as an activity result.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;

import java.util.List;

public class BookmarksActivity extends FormActivity {

    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private BookmarksPagerAdapter pagerAdapter;

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new BookmarksPagerAdapter(this, getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // refresh the bookmark pages that need it once the second tab is shown
                if (position == 1) {
                    // Every BookmarkPage the manager holds is checked, not only the one on the
                    // selected tab.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment != null && fragment instanceof BookmarkPage) {
                            BookmarkPage page = (BookmarkPage) fragment;
                            if (page.needsRefresh()) {
                                page.refresh();
                            }
                        }
                    }
                }
            }
        });
        // Puts the toolbar shadow on the tab strip; because BaseActivity applies it only once, the
        // later onPostCreate call adds nothing.
        addWindowContentShadow(tabStrip, (FrameLayout) findViewById(R.id.placeholder));
    }

    /**
     * The caller reads the URL and the new-tab choice from these two extras after RESULT_OK.
     */
    public void returnResult(String value, boolean newTab) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ID_NEW_TAB", newTab);
        intent.putExtra("EXTRA_ID_URL", value);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        // On the first tab each page may consume back; the first page returning true stops the
        // search, otherwise back goes to the superclass.
        if(pager.getCurrentItem() == 0) {

            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof BookmarkPage) {
                    BookmarkPage page = (BookmarkPage) fragment;
                    if (page.handleBackPressed()) {
                        return;
                    }
                }
            }
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags must be set before super.onCreate, which reads them.
        setIsOnTheme(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        initViews();
    }
}
