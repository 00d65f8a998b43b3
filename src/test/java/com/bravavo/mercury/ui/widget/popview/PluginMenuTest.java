package com.bravavo.mercury.ui.widget.popview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;



import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.menu.FunctionMenuTest;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;
import com.bravavo.mercury.ui.widget.webview.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PluginMenuTest {
    @Test
    public void pluginButtonOpensThePluginMenuWhosePageSourceToolShowsTheSource() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/");
        assertTrue(ActiveWebView.isWebPageShown());
        int tabs = TabManager.getInstance().getTabCount();
        // the source viewer reads the page's HTML and shows it in a new tab
        main.findViewById(R.id.control_plugin).performClick();
        FunctionMenuTest.pick(main, PluginType.PAGE_SOURCE_VIEWER);
        ShadowWebView page = shadowOf(ActiveWebView.getCurrent());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"<html><body>Hi</body></html>\"");
        assertEquals(tabs + 1, TabManager.getInstance().getTabCount());
        assertTrue(shadowOf(ActiveWebView.getCurrent()).getLastLoadDataWithBaseURL().data.contains("Hi"));
    }
}
