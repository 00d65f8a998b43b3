/*
 * Checks that a floating action button set to one quick action runs that action on the current
 * page. The test writes the four slot preferences straight into the store that PreferenceManager2
 * wraps, reaching it by reflection. It then launches the app, loads a page, finds the button by
 * its title in the FAB layout's view tree and clicks it. Finally it reads the intent Robolectric
 * recorded, and removes the slot keys so the store no longer holds them.
 */
package com.bravavo.mercury.ui.widget.fab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.fab.FabAction;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.bookmark.BookmarksAddActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatingActionLayoutTest {

    /**
     * Depth-first search of a view tree for the first FloatingActionButton whose title equals the
     * given text. A match at the root is returned before any child is looked at, and null means
     * there is no match anywhere below. title must not be null, since equals is called on it.
     */
    static View find(View view, String title) {
        if (view instanceof FloatingActionButton && title.equals(((FloatingActionButton) view).getTitle())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void quickActionButtonRunsItsActionOnThePage() throws Exception {
        // one quick action set (add to bookmarks): the button runs it at once
        ReflectionHelpers.<SharedPreferences>getField(PreferenceManager2.getBrowserPreferences(), "prefs").edit()
                .putString("pref_fab_slot_1", FabAction.ADD_TO_BOOKMARK.code).putString("pref_fab_slot_2", "7")
                .putString("pref_fab_slot_3", "7").putString("pref_fab_slot_4", "7").commit();
        MainActivity main = (MainActivity) MercuryStart.launch();
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/");
        View fab = main.findViewById(R.id.fab_layout);
        // The button is found by the localized add-to-bookmarks label, so that string must equal
        // the title the layout gives the button. If it does not, find returns null and this line
        // throws NullPointerException.
        find(fab, main.getString(R.string.popwin_favicon_lv_adapter_text_add_to_bookmarks)).performClick();
        // The click starts BookmarksAddActivity with the page address in the "url" extra; the two
        // asserts check both.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BookmarksAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/", next.getStringExtra("url"));
        ReflectionHelpers.<SharedPreferences>getField(PreferenceManager2.getBrowserPreferences(), "prefs").edit()
                .remove("pref_fab_slot_1").remove("pref_fab_slot_2").remove("pref_fab_slot_3").remove("pref_fab_slot_4").commit();
    }
}
