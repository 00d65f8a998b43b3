/*
 * Checks the tab's web view client on request interception, ad-block counting, custom filter lists
 * and night mode. newsPage launches the app, waits until the bundled list blocks a known ad host,
 * and starts a page on news.example.com, whose address getBlockedUrls is later asked for. Ad
 * blocking is turned on through the default shared preferences. Counts are read back from
 * PreferenceManager2 and from the ad-block content provider. The filter-list case runs a local
 * HTTP server that serves one-line lists, plus a LeapServer holding Filter records that is named
 * in the leap.server system property. Two cases null a static preference field at the end.
 */
package com.bravavo.mercury.ui.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import as.leap.LeapServer;

import com.bralerel.AdBlockManager;
import com.sun.net.httpserver.HttpServer;
import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.menu.FunctionMenuTest;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.providers.AdblockColumns;
import com.bravavo.mercury.ui.activities.AdBlockActivity;
import com.bravavo.mercury.ui.activities.MainActivity;

import java.net.InetSocketAddress;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TabWebViewClientTest {

    /** Starts the app and a page on news.example.com once the bundled list is parsed; answers the tab's client. */
    private static TabWebViewClient newsPage() throws Exception {
        MercuryStart.launch();
        // the app's start parses the bundled easylist in the background
        CloudAccount.await(() -> AdBlockManager.getInstance().shouldBlock("http://ad.doubleclick.net/x.js",
                "http://news.example.com/"));
        WebView tab = ActiveWebView.getCurrent();
        // The shadow hands back the client the app set on the current tab. It is cast because the
        // shadow's return type is the plain WebViewClient.
        TabWebViewClient client = (TabWebViewClient) shadowOf(tab).getWebViewClient();
        // Robolectric's WebView loads nothing, so onPageStarted is called by hand. The requests
        // below are then made on behalf of news.example.com.
        client.onPageStarted(tab, "http://news.example.com/", null);
        return client;
    }

    @Test
    public void adRequestsOfAPageAreBlockedByTheBundledListAndCounted() throws Exception {
        TabWebViewClient client = newsPage();
        WebView tab = ActiveWebView.getCurrent();
        // ad blocking off: the ad is only counted and loads
        assertNull(client.shouldInterceptRequest(tab, "http://ad.doubleclick.net/x.js"));
        assertNull(client.getBlockedUrls("http://news.example.com/"));
        // the user turns ad blocking on (plugin settings)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("cbp_adblock", true).commit();

        // With blocking on, the ad URL gets a non-null response in place of the real load. The
        // page's own stylesheet still passes with null.
        assertNotNull(client.shouldInterceptRequest(tab, "http://ad.doubleclick.net/x.js"));
        assertNull(client.shouldInterceptRequest(tab, "http://news.example.com/story.css"));
        // Only the one blocked request is recorded. It is recorded under the page address, in the
        // PreferenceManager2 ad-block count, and in the provider's adblock_count column.
        assertEquals(1, client.getBlockedUrls("http://news.example.com/").size());
        assertEquals(1, PreferenceManager2.getAdblockPrefs().getCount());
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(AdblockColumns.contentUri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getLong(row.getColumnIndex("adblock_count")));
        row.close();

        // a language list from the backend's Filter class (each list here blocks the host its path names),
        // added on the ad-block screen: once the lists are loaded they decide
        HttpServer lists = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lists.createContext("/", exchange -> {
            // Each response is one rule built from the request path without its leading slash. For
            // example, /doubleclick.net yields "||doubleclick.net^" followed by a newline.
            byte[] list = ("||" + exchange.getRequestURI().getPath().substring(1) + "^\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, list.length);
            exchange.getResponseBody().write(list);
            exchange.close();
        });
        lists.start();
        LeapServer leap = new LeapServer();
        // The property is set before the ad-block screen is built, since that screen fetches the
        // Filter records.
        System.setProperty("leap.server", leap.url());
        String base = "http://127.0.0.1:" + lists.getAddress().getPort() + "/";
        // Two Filter records: "Default" serves a list naming doubleclick.net, and "EasyList
        // German" serves one naming werbung.example, the host checked at the end.
        leap.create("Filter", new JSONObject().put("language", "Default").put("url", base + "doubleclick.net"));
        leap.create("Filter", new JSONObject().put("language", "EasyList German").put("url", base + "werbung.example"));
        AdBlockActivity screen = Robolectric.buildActivity(AdBlockActivity.class).setup().get();
        ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.list);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        // the Hosts group (last) names the page's domain
        CloudAccount.await(() -> {
            TextView host = (TextView) adapter.getChildView(adapter.getGroupCount() - 1, 0, false, null, groups).findViewById(R.id.text1);
            return host != null && "example.com".equals(host.getText().toString());
        });
        // Every child of every group is scanned for the add-language entry by its text, and each
        // match is clicked. If nothing matches, nothing is clicked and the progress check below
        // fails.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View child = adapter.getChildView(g, c, false, null, groups);
                TextView text = (TextView) child.findViewById(R.id.text1);
                if (text != null && screen.getString(R.string.adblock_custom_filter_list_add_language).equals(text.getText().toString())) {
                    text.performClick();
                }
            }
        }
        // The click shows the progress view while the languages load. The dialog appears only
        // later, so the test waits for it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
        CloudAccount.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView languages = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Picks the dialog's first entry, in the order its adapter gives.
        languages.performItemClick(languages.getAdapter().getView(0, null, languages), 0, 0);
        // Waits until the manager itself blocks the German list's host, so the client is asked
        // only after that list is loaded.
        CloudAccount.await(() -> AdBlockManager.getInstance().shouldBlock("http://werbung.example/banner.js",
                "http://news.example.com/"));
        assertNotNull(client.shouldInterceptRequest(tab, "http://werbung.example/banner.js"));
        System.clearProperty("leap.server");
        leap.stop();
        lists.stop(0);
    }

    @Test
    public void bundledRulesWithAWildcardOrASeparatorMatchAsWritten() throws Exception {
        TabWebViewClient client = newsPage();
        WebView tab = ActiveWebView.getCurrent();
        // Blocking has to be on here too, since with it off the client answers null even for the
        // ad URL.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("cbp_adblock", true).commit();
        // "/adbanner/*": anything under an adbanner folder
        assertNotNull(client.shouldInterceptRequest(tab, "http://cdn.example.org/adbanner/top.gif"));
        // "||doubleclick.net^": the name ends at a separator, so a longer host name loads
        assertNull(client.shouldInterceptRequest(tab, "http://doubleclick.network/app.js"));
        // the preferences store is static: the next test's app counts its own blocked ads
        ReflectionHelpers.setStaticField(PreferenceManager2.class, "adblockPrefs", null);
    }

    @Test
    public void aPageFinishedWhileNightModeIsOnGetsTheNightStyle() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        // Night mode is turned on through the main menu's "night" item before the page loads.
        main.findViewById(R.id.control_menu).performClick();
        FunctionMenuTest.pick(main, "night");
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/");
        WebView page = TabManager.getInstance().getCurrentWebView();
        ((TabWebViewClient) shadowOf(page).getWebViewClient()).onPageFinished(page, "https://example.com/");
        // onPageFinished is called by hand, as Robolectric loads nothing. The night style then
        // shows up in the last URL the page loaded, which contains ils_night_css.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("ils_night_css"));
        // the preferences store is static: the next test's app reads its own settings
        ReflectionHelpers.setStaticField(PreferenceManager2.class, "browserPreferences", null);
    }
}
