/*
 * Checks find-in-page from the plugin menu: typed text is passed to the WebView, the next and
 * previous items are enabled only when there are at least two matches, and those items search
 * forward or backward. The WebView is replaced by a shadow that records the search text, the
 * direction and the find listener in static fields. The test calls that listener to report match
 * counts as the page would.
 */
package com.bravavo.mercury.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.menu.FunctionMenuTest;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.popview.PluginType;
import com.bravavo.mercury.ui.widget.webview.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindInPageTest.FindingWebView.class)
public class FindInPageTest {

    /** Records what the page is asked to find; the page's match count is reported by the test. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * Static, so the test reads them without holding the shadow; they keep their values until
         * the next call overwrites them.
         */
        static String found;
        static Boolean forward;
        static WebView.FindListener listener;

        @Implementation
        protected void findAllAsync(String find) {
            // Records the text rather than searching, since no page content exists here.
            found = find;
        }

        @Implementation
        protected void findNext(boolean forward) {
            FindingWebView.forward = forward;
        }

        @Implementation
        protected void setFindListener(WebView.FindListener findListener) {
            // The test drives match counts through this listener.
            listener = findListener;
        }
    }

    @Test
    public void typedTextIsFoundAndStepsGoThroughTheMatches() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/");
        main.findViewById(R.id.control_plugin).performClick();
        FunctionMenuTest.pick(main, PluginType.SEARCH_PAGE);
        // The bar control is cast to BarController to reach its action mode.
        BarController bar = (BarController) main.barControl;
        assertTrue(bar.isActionModeActive());
        Menu menu = bar.actionMode.getMenu();

        ((EditText) bar.actionMode.getCustomView()).setText("mercury");
        // Typing alone starts the search, with no submit step.
        assertEquals("mercury", FindingWebView.found);
        // prev/next are enabled from two matches up
        FindingWebView.listener.onFindResultReceived(0, 1, true);
        assertFalse(menu.findItem(R.id.action_find_next).isEnabled());
        // Three matches enable them.
        FindingWebView.listener.onFindResultReceived(0, 3, true);
        assertTrue(menu.findItem(R.id.action_find_next).isEnabled());

        // The items are found through the window's decor view and clicked as a user would.
        main.getWindow().getDecorView().findViewById(R.id.action_find_next).performClick();
        // Next searches forward (true); previous, below, searches backward (false).
        assertEquals(true, FindingWebView.forward);
        main.getWindow().getDecorView().findViewById(R.id.action_find_prev).performClick();
        assertEquals(false, FindingWebView.forward);

        // clearing the text disables the steps again
        ((EditText) bar.actionMode.getCustomView()).setText("");
        // Empty text disables previous as well.
        assertFalse(menu.findItem(R.id.action_find_prev).isEnabled());
    }
}
