package com.bravavo.mercury.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.fab.FabAction;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.utils.icon.SpeedDialManager;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UsageEventsTest {

    private static int flurryEvents(String name) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            count += item.msg.startsWith(name) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void browserStartCountsDataAndFabUseIsSentToFlurryUnlessUploadIsOff() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlurryAgent.setLogEnabled(true);

        // the browser's start stores the bookmark and speed dial totals
        SharedPreferences counters = main.getSharedPreferences("usage_counters", Context.MODE_PRIVATE);
        int speedDials = SpeedDialManager.getItems(main, false).size();
        assertTrue(speedDials > 0);
        assertEquals(speedDials, counters.getInt("speeddial_total", -1));
        assertTrue(counters.contains("bookmark_total"));

        // a quick action of the floating button is reported
        FabAction.FAB_SETTING.runAction();
        assertEquals(1, flurryEvents("fab_use"));
        // so is a tap on the address bar's refresh button
        main.findViewById(R.id.control_refresh).performClick();
        assertEquals(1, flurryEvents("AddressBarClick_"));

        // the backend's "fle" flag other than 1 turns the upload of usage events off
        PreferenceManager2.getEventLogPrefs().setUploadFlag(0);
        FabAction.FAB_SETTING.runAction();
        assertEquals(1, flurryEvents("fab_use"));
    }
}
