/*
 * Checks the long-press menu for a link in the current tab. longPressAndPick sets a link hit-test
 * result, calls the activity's context-menu listener directly, and clicks the menu item with a
 * given title resource. The test then checks the clipboard after "copy link" and the tab count and
 * loaded URL after "open in new tab".
 */
package com.bravavo.mercury.ui.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ListView;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.ContextMenuItem;
import com.bravavo.mercury.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewContextMenuTest {

    private static void longPressAndPick(MainActivity main, WebView page, int titleRes) {
        shadowOf(page).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://link.example.org/"));
        // Robolectric's WebView has no engine behind performLongClick: the listener TabManager sets is called
        main.getContextMenu().onLongClick(page);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(R.id.lv_context_menu);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((ContextMenuItem) items.getAdapter().getItem(i)).titleRes == titleRes) {
                // The item is clicked with a null row view and with id equal to position i, so the
                // item listener gets only the position and id.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + titleRes);
    }

    @Test
    public void longPressOnALinkCopiesItOrOpensItInANewTab() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        TabManager tabs = TabManager.getInstance();
        WebView page = tabs.getCurrentWebView();
        int count = tabs.getTabCount();

        longPressAndPick(main, page, R.string.main_activity_context_menu_copy_link);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://link.example.org/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A second long press on the same page opens the link in a new tab. That tab becomes
        // current, and its last loaded URL is the link.
        longPressAndPick(main, page, R.string.main_activity_context_menu_open_in_new_tab);
        assertEquals(count + 1, tabs.getTabCount());
        assertEquals("http://link.example.org/", shadowOf(tabs.getCurrentWebView()).getLastLoadedUrl());
    }
}
