package com.bravavo.mercury.ui.widget.fab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.bookmark.BookmarksAddActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;

import java.time.Duration;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingActionLayoutTest {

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

    static View child(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = child(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void quickActionButtonRunsItsActionOnThePageOnceTheMenuFolds() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/");
        assertTrue(com.bravavo.mercury.ui.widget.webview.ActiveWebView.isWebPageShown());
        View fab = main.findViewById(R.id.fab_layout);
        FloatingActionsMenu menu = (FloatingActionsMenu) child(fab, FloatingActionsMenu.class);
        child(menu, FloatingActionButton.class).performClick();
        assertTrue(menu.isExpanded());
        find(fab, main.getString(R.string.popwin_favicon_lv_adapter_text_add_to_bookmarks)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("DBGFAB " + menu.isExpanded() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(BookmarksAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/", next.getStringExtra("url"));
    }
}
