/*
 * Opens the navigation page of a launched app, finds the NPR entry in its site grid and checks
 * that tapping it loads that site in the current tab.
 */
package com.bravavo.mercury.ui.activities.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.SiteInfo;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationFragmentTest {
    @Test
    public void navigationPageListsTheCountrysSitesAndOpensTheTappedOne() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_navigation);
        // Moves the pager to its last page at once; false skips smooth scrolling.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        GridView grid = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NavigationFragment) {
                // If no NavigationFragment is found, grid stays null and getAdapter below throws.
                grid = (GridView) fragment.getView().findViewById(R.id.grid);
            }
        }
        // the US list (navi_US.json under the en-US locale), not the navi_EN fallback
        ListAdapter adapter = grid.getAdapter();
        int npr = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not SiteInfo are skipped, and a later NPR match replaces an earlier
            // one.
            if (item instanceof SiteInfo && "NPR".equals(((SiteInfo) item).getName())) {
                npr = i;
            }
        }
        assertTrue(npr >= 0);
        // The adapter's own item id is passed, as a real tap would pass it.
        grid.performItemClick(null, npr, adapter.getItemId(npr));
        assertEquals("https://www.npr.org",
                shadowOf(TabManager.getInstance().getCurrentWebView()).getLastLoadedUrl());
    }
}
