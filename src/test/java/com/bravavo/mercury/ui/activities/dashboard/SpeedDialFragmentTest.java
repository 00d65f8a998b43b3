/*
 * Adds a speed-dial tile through the editor that the grid's last tile opens. It then checks that
 * the new tile gets its icon from a local icon server and opens its URL. The icon server is loaded
 * with a PNG for the dial's URL, and its host is set in icon.host before launch. The editor's
 * result is passed back to main and the grid is laid out so tiles are built. The test waits for
 * the icon before stopping the server and tapping the tile.
 */
package com.bravavo.mercury.ui.activities.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.icon.IconServiceServer;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.icon.SpeedDialIcons;

import java.io.ByteArrayOutputStream;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialFragmentTest {
    @Test
    public void addTileOpensTheEditorWhoseNewDialGetsTheServedIconAndOpensItsUrl() throws Exception {
        IconServiceServer icons = new IconServiceServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 48 by 48 bitmap written as PNG gives the bytes served for the dial's URL; the
        // quality value has no effect on PNG.
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        icons.putIcon("http://dial.example.org/", png.toByteArray());
        System.setProperty("icon.host", icons.host());
        MainActivity main = (MainActivity) MercuryStart.launch();
        GridView grid = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SpeedDialFragment) {
                grid = (GridView) fragment.getView().findViewById(R.id.gv_speed_dial);
            }
        }
        // The add tile is the grid's last item.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(SpeedDialEditActivity.class.getName(), edit.getComponent().getClassName());

        SpeedDialEditActivity editor = Robolectric.buildActivity(SpeedDialEditActivity.class, edit).setup().get();
        ViewGroup container = (ViewGroup) editor.findViewById(R.id.base_container);
        // The form is the container's last child; its children are, in order, the title field, the
        // URL field and the save button.
        ViewGroup form = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        ((EditText) form.getChildAt(0)).setText("Dial");
        ((EditText) form.getChildAt(1)).setText("http://dial.example.org/");
        form.getChildAt(2).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // With null data, main is given only the result code.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        ListAdapter tiles = grid.getAdapter();
        int dial = -1;
        for (int i = 0; i < tiles.getCount(); i++) {
            if ("Dial".equals(((SpeedDialItem) tiles.getItem(i)).getTitle())) {
                dial = i;
            }
        }
        assertTrue(dial >= 0);
        // the tile asks the icon host for the site's icon and keeps it as the dial's icon
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // Laid out so the adapter builds the tile views, from which the icon request is made.
        grid.layout(0, 0, 720, 1280);
        SpeedDialItem item = (SpeedDialItem) tiles.getItem(dial);
        CloudAccount.await(() -> SpeedDialIcons.getIconBitmap(item) != null);
        // The server is stopped before the checks, since the icon bitmap is already held by then.
        System.clearProperty("icon.host");
        icons.stop();
        assertNotNull(SpeedDialIcons.getIconBitmap(item));
        // At least one request reached the icon server, so the icon came from it.
        assertFalse(icons.requests.isEmpty());
        grid.performItemClick(null, dial, dial);
        assertEquals("http://dial.example.org/",
                shadowOf(TabManager.getInstance().getCurrentWebView()).getLastLoadedUrl());
    }
}
