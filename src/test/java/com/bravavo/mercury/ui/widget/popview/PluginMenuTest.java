/*
 * Drives the main screen's plugin menu against a page in the current tab. Each case clicks the
 * plugin control and picks a tool through FunctionMenuTest.pick. Where the tool runs script on the
 * page, the test takes the JavaScript callback that Robolectric's shadow web view recorded and
 * feeds it the value the page would return. Results are read from the started intent, the tab
 * count, or the last URL or data the current web view loaded.
 */
package com.bravavo.mercury.ui.widget.popview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.menu.FunctionMenuTest;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.filemanager.image.viewer.ImageViewerV2Activity;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;
import com.bravavo.mercury.ui.widget.webview.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PluginMenuTest {
    @Test
    public void pluginButtonOpensThePluginMenuWhoseGalleryAndPageSourceToolsWorkOnThePage() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/");
        assertTrue(ActiveWebView.isWebPageShown());
        // image gallery mode pages through the page's images, read from the page
        main.findViewById(R.id.control_plugin).performClick();
        FunctionMenuTest.pick(main, PluginType.IMAGE_GALLERY_MODE);
        // evaluateJavascript delivers its result as JSON text, so the callback gets a JSON array
        // string holding two image addresses. The gallery intent must then carry both in page
        // order: index 1 is b.jpg.
        shadowOf(ActiveWebView.getCurrent()).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("[\"https://example.com/a.png\",\"https://example.com/b.jpg\"]");
        Intent gallery = shadowOf(main).getNextStartedActivity();
        // Building the viewer from that same intent shows the intent alone is enough: its pager
        // adapter reports 2 pages, one per address.
        ImageViewerV2Activity viewer = Robolectric.buildActivity(ImageViewerV2Activity.class, gallery).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.container)).getAdapter().getCount());
        assertEquals("https://example.com/b.jpg", gallery.getStringArrayListExtra("paths").get(1));
        // The tab count is saved here so the source viewer can be checked to add exactly one tab.
        int tabs = TabManager.getInstance().getTabCount();
        // the source viewer reads the page's HTML and shows it in a new tab
        main.findViewById(R.id.control_plugin).performClick();
        FunctionMenuTest.pick(main, PluginType.PAGE_SOURCE_VIEWER);
        ShadowWebView page = shadowOf(ActiveWebView.getCurrent());
        // The HTML arrives as a quoted JSON string literal, as evaluateJavascript returns it. The
        // new tab gets it through loadDataWithBaseURL, and that data still contains the body text
        // "Hi".
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"<html><body>Hi</body></html>\"");
        assertEquals(tabs + 1, TabManager.getInstance().getTabCount());
        assertTrue(shadowOf(ActiveWebView.getCurrent()).getLastLoadDataWithBaseURL().data.contains("Hi"));
    }

    @Test
    public void translateSendsThePageAddressWithItsOwnParameters() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        // The address carries its own query (q and page). Parsing the loaded URL and reading "u"
        // must give back the whole address, including "&page=2". That holds only if translate
        // encoded the address instead of letting its parameters merge into the outer query.
        String url = "https://example.com/search?q=tide&page=2";
        TabManager.getInstance().loadUrlInCurrentTab(url);
        main.findViewById(R.id.control_plugin).performClick();
        FunctionMenuTest.pick(main, PluginType.TRANSLATE);
        String opened = shadowOf(ActiveWebView.getCurrent()).getLastLoadedUrl();
        assertEquals(url, Uri.parse(opened).getQueryParameter("u"));
    }
}
