/*
 * Tests the tab switcher and tab persistence through TabManager, its singleton. They cover adding,
 * swipe-closing, undoing and picking tabs in FlipTabsActivity, closing other tabs, reordering in
 * SortTabActivity by a drag drop, and restoring the last session after a new launch once the
 * setting is ticked. tearDown clears shared state that would otherwise leak into the next test:
 * the launched activity's EventBus registration and the cached preferences.
 */
package com.bravavo.mercury.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class FlipTabsActivityTest {

    /**
     * Kept in a field so tearDown can unregister whichever activity the test launched last.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(main);
        // the preferences store is static: the next test's app reads its own settings
        ReflectionHelpers.setStaticField(PreferenceManager2.class, "browserPreferences", null);
    }

    private static String url(int index) {
        // The URL the tab's WebView was last asked to load, as the shadow records it.
        return shadowOf(TabManager.getInstance().getWebView(index)).getLastLoadedUrl();
    }

    /** A new tab, then the frame that draws it (its tab strip animates from there). */
    private static void open(String url) {
        TabManager.getInstance().addTab(url, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabSwitcherAddsClosesUndoesAndSwitchesTabs() throws Exception {
        main = (MainActivity) MercuryStart.launch();
        TabManager tabs = TabManager.getInstance();
        // A known URL is added so the last tab, index count - 1, can be checked after undo.
        tabs.addTab("http://a.example/", true);
        main.findViewById(R.id.control_tab).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FlipTabsActivity.class.getName(), started.getComponent().getClassName());

        FlipTabsActivity flip = Robolectric.buildActivity(FlipTabsActivity.class, started).setup().get();
        int count = tabs.getTabCount();
        flip.findViewById(R.id.add_tab).performClick();
        assertEquals(count + 1, tabs.getTabCount());
        // Adding a tab closes the switcher.
        assertTrue(flip.isFinishing());

        // A new switcher is built, because the first one finished.
        flip = Robolectric.buildActivity(FlipTabsActivity.class, started).setup().get();
        // With count tabs after 477, index count - 1 is the a.example tab; the tab added at 484
        // sits after it.
        int a = count - 1;
        // The swipe-dismiss callback gets the list and the dismissed positions, here only a, which
        // closes that tab.
        flip.onDismiss(flip.tabListView, new int[] {a});
        assertEquals(count, tabs.getTabCount());
        // Undo brings the tab back at the same index with its URL, as 494 shows.
        flip.findViewById(R.id.undo_tab).performClick();
        assertEquals(count + 1, tabs.getTabCount());
        assertEquals("http://a.example/", url(a));

        // Tapping row a makes that tab the current one and closes the switcher.
        flip.tabListView.performItemClick(null, a, a);
        assertEquals(a, tabs.getCurrentIndex());
        assertTrue(flip.isFinishing());
    }

    @Test
    public void closeOthersCloseAllAndSortTabs() throws Exception {
        main = (MainActivity) MercuryStart.launch();
        TabManager tabs = TabManager.getInstance();
        // Closing all tabs leaves one fresh tab, not none.
        tabs.closeAllTabs();
        assertEquals(1, tabs.getTabCount());
        tabs.loadUrlInCurrentTab("http://a.example/");
        open("http://b.example/");
        open("http://c.example/");
        // Tabs a, b, c: keeping index 1 leaves only b, which becomes index 0.
        tabs.closeOtherTabs(1);
        assertEquals(1, tabs.getTabCount());
        assertEquals("http://b.example/", url(0));

        open("http://c.example/");
        DragSortListView list = (DragSortListView) Robolectric.buildActivity(SortTabActivity.class).setup().get()
                .findViewById(R.id.lv_search_suggestion);
        ((DragSortListView.DropListener) list.getInputAdapter()).drop(1, 0);
        assertEquals("http://c.example/", url(0));
        assertEquals("http://b.example/", url(1));
    }

    @Test
    public void tabsComeBackAfterARestartWhenRestoreLastSessionIsTicked() throws Exception {
        main = (MainActivity) MercuryStart.launch();
        // Settings, Advanced options: the user ticks "Restore the last session"
        Settings settings = Robolectric.buildActivity(Settings.class,
                new Intent(main, Settings.class).putExtra("_id", R.id.header_advanced_options)).setup().get();
        PreferenceFragment advanced = (PreferenceFragment) settings.getSupportFragmentManager().findFragmentByTag("_content");
        PreferenceScreen screen = advanced.getPreferenceScreen();
        int row = 0;
        // Row numbers are preference positions on the screen, so the key is searched for instead
        // of using a fixed row.
        while (!"PREFERENCES_BROWSER_RESTORE_LAST_PAGE".equals(screen.getPreference(row).getKey())) {
            row++;
        }
        // A click on the row ticks the checkbox as a user tap would.
        screen.onItemClick((ListView) advanced.getView().findViewById(android.R.id.list), null, row, row);

        TabManager tabs = TabManager.getInstance();
        tabs.loadUrlInCurrentTab("http://a.example/");
        open("http://b.example/");
        for (int i = 0; i < 2; i++) {
            // the engine reports each page loaded
            shadowOf(tabs.getWebView(i)).getWebViewClient().onPageFinished(tabs.getWebView(i), url(i));
        }
        // The first activity leaves the bus before the second launch, so only the new activity
        // receives events.
        EventBus.getDefault().unregister(main);
        main = (MainActivity) MercuryStart.launch();
        assertEquals(2, TabManager.getInstance().getTabCount());
        assertEquals("http://a.example/", url(0));
        assertEquals("http://b.example/", url(1));
    }
}
