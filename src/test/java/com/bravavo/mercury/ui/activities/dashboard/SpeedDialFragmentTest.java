package com.bravavo.mercury.ui.activities.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialFragmentTest {
    @Test
    public void addTileOpensTheEditorWhoseNewDialShowsAndOpensItsUrl() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        GridView grid = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SpeedDialFragment) {
                grid = (GridView) fragment.getView().findViewById(R.id.gv_speed_dial);
            }
        }
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(SpeedDialEditActivity.class.getName(), edit.getComponent().getClassName());

        SpeedDialEditActivity editor = Robolectric.buildActivity(SpeedDialEditActivity.class, edit).setup().get();
        ViewGroup container = (ViewGroup) editor.findViewById(R.id.base_container);
        ViewGroup form = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        ((EditText) form.getChildAt(0)).setText("Dial");
        ((EditText) form.getChildAt(1)).setText("http://dial.example.org/");
        form.getChildAt(2).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        ListAdapter tiles = grid.getAdapter();
        int dial = -1;
        for (int i = 0; i < tiles.getCount(); i++) {
            if ("Dial".equals(((SpeedDialItem) tiles.getItem(i)).getTitle())) {
                dial = i;
            }
        }
        assertTrue(dial >= 0);
        grid.performItemClick(null, dial, dial);
        assertEquals("http://dial.example.org/",
                shadowOf(TabManager.getInstance().getCurrentWebView()).getLastLoadedUrl());
    }
}
