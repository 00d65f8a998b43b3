package com.bravavo.mercury.ui.widget.popview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.bravavo.mercury.preferences.PreferenceManager2;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.menu.FunctionMenuTest;
import com.bravavo.mercury.ui.activities.AdBlockActivity;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;
import com.bravavo.mercury.ui.widget.webview.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PluginMenuTest {
    @Test
    public void pluginButtonOpensThePluginMenuWhosePluginsWorkOnThePage() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        // the ad-block plugin is turned on in the plugin settings
        ReflectionHelpers.<SharedPreferences>getField(PreferenceManager2.getBrowserPreferences(), "prefs").edit()
                .putBoolean("cbp_adblock", true).commit();
        main.findViewById(R.id.control_plugin).performClick();
        FunctionMenuTest.pick(main, PluginType.ADBLOCK);
        {
            Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(AdBlockActivity.class.getName(), next.getComponent().getClassName());
        }

        // page tools are refused on the dashboard
        main.findViewById(R.id.control_plugin).performClick();
        FunctionMenuTest.pick(main, PluginType.PAGE_SOURCE_VIEWER);
        assertEquals(main.getString(R.string.main_activity_toast_can_t_use_in_dashboard), ShadowToast.getTextOfLatestToast());

        // on a page, the source viewer reads the page's HTML and shows it in a new tab
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/");
        assertTrue(ActiveWebView.isWebPageShown());
        int tabs = TabManager.getInstance().getTabCount();
        main.findViewById(R.id.control_plugin).performClick();
        FunctionMenuTest.pick(main, PluginType.PAGE_SOURCE_VIEWER);
        ShadowWebView page = shadowOf(ActiveWebView.getCurrent());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"<html><body>Hi</body></html>\"");
        assertEquals(tabs + 1, TabManager.getInstance().getTabCount());
        assertTrue(shadowOf(ActiveWebView.getCurrent()).getLastLoadDataWithBaseURL().data.contains("Hi"));
    }
}
