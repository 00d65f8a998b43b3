package com.bravavo.mercury.ui.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.bralerel.AdBlockManager;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.providers.AdblockColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabWebViewClientTest {

    @Test
    public void adRequestsOfAPageAreBlockedByTheBundledListAndCounted() throws Exception {
        MercuryStart.launch();
        // the app's start parses the bundled easylist in the background
        for (int i = 0; i < 600 && !AdBlockManager.getInstance().shouldBlock("http://ad.doubleclick.net/x.js",
                "http://news.example.com/"); i++) {
            Thread.sleep(50);
        }
        WebView tab = ActiveWebView.getCurrent();
        TabWebViewClient client = (TabWebViewClient) shadowOf(tab).getWebViewClient();
        client.onPageStarted(tab, "http://news.example.com/", null);
        // ad blocking off: the ad is only counted and loads
        assertNull(client.shouldInterceptRequest(tab, "http://ad.doubleclick.net/x.js"));
        assertNull(client.getBlockedUrls("http://news.example.com/"));
        // the user turns ad blocking on (plugin settings)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("cbp_adblock", true).commit();

        assertNotNull(client.shouldInterceptRequest(tab, "http://ad.doubleclick.net/x.js"));
        assertNull(client.shouldInterceptRequest(tab, "http://news.example.com/story.css"));
        assertEquals(1, client.getBlockedUrls("http://news.example.com/").size());
        assertEquals(1, PreferenceManager2.getAdblockPrefs().getCount());
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(AdblockColumns.contentUri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getLong(row.getColumnIndex("adblock_count")));
        row.close();
    }
}
