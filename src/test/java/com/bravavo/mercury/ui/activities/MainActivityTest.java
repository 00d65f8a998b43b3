/*
 * Tests MainActivity with real launches: links and searches from other apps open new tabs; WebView
 * client callbacks drive the progress bar, refresh icon, address text and history title; Back goes
 * through history to the dashboard and then asks before exit. The tests also cover rebuilding
 * dashboard pages after the state is saved, and a page's confirm dialog dismissed with Back.
 * Callbacks are called straight on the clients that the Robolectric WebView shadow holds.
 */
package com.bravavo.mercury.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.providers.BookmarksDbHelper;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.ui.widget.webview.TabManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The URL the current tab's WebView was last asked to load.
     */
    private static String loaded() {
        return shadowOf(TabManager.getInstance().getCurrentWebView()).getLastLoadedUrl();
    }

    /**
     * Kept so tearDown can unregister the activity each test launched.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        // EventBus outlives the test: the next test's activity must be the only one to get the bar's events
        EventBus.getDefault().unregister(main);
    }

    /**
     * The app's toasts use a custom view, so the text comes from tv_app_msg.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_app_msg)).getText().toString();
    }

    /** The title of url's history row, or null while there is none. */
    private String historyTitle(String url) {
        // The visits > 0 filter leaves out rows for this URL that were never visited, and
        // try-with-resources closes the cursor.
        try (Cursor c = main.getContentResolver().query(BookmarksDbHelper.contentUri, new String[] {"title"},
                "url = ? and visits > 0", new String[] {url}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void linksAndSearchesFromOtherAppsOpenInNewTabs() throws Exception {
        main = (MainActivity) MercuryStart.launch();
        int tabs = TabManager.getInstance().getTabCount();
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a")));
        assertEquals(tabs + 1, TabManager.getInstance().getTabCount());
        assertEquals("https://example.com/a", loaded());

        main.onNewIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "mercury browser"));
        assertEquals(tabs + 2, TabManager.getInstance().getTabCount());
        // Either encoding of the space is accepted, so the test does not depend on how the search
        // URL escapes it.
        assertTrue(loaded(), loaded().contains("mercury+browser") || loaded().contains("mercury%20browser"));

        // ASSIST opens no tab, so the count stays at tabs + 2.
        main.onNewIntent(new Intent("android.intent.action.ASSIST"));
        assertEquals(tabs + 2, TabManager.getInstance().getTabCount());
    }

    @Test
    public void pageLoadDrivesProgressUrlRefreshAndTitle() throws Exception {
        main = (MainActivity) MercuryStart.launch();
        // A bare host is given, and the URL really loaded is read back with loaded() for the
        // callbacks.
        TabManager.getInstance().loadUrlInCurrentTab("example.com");
        CustomWebView view = TabManager.getInstance().getCurrentWebView();
        String url = loaded();
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        ProgressBar progress = (ProgressBar) main.findViewById(R.id.progress);

        client.onPageStarted(view, url, null);
        chrome.onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Progress 40 from the engine shows as 45 on the bar, so the bar does not copy the
        // reported value one to one.
        assertEquals(45, progress.getProgress());
        // The refresh icon's drawable level is 1 while a page loads and 0 after it finishes (656).
        assertEquals(1, ((android.widget.ImageView) main.findViewById(R.id.control_refresh)).getDrawable().getLevel());
        assertEquals("example.com", ((TextView) main.findViewById(R.id.control_display_search)).getText().toString());

        chrome.onReceivedTitle(view, "Example Domain");
        chrome.onProgressChanged(view, 100);
        client.onPageFinished(view, url);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(0, ((android.widget.ImageView) main.findViewById(R.id.control_refresh)).getDrawable().getLevel());

        main.findViewById(R.id.control_refresh).performClick();
        // Idling runs the work the refresh click posts before the reload count is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(view).getReloadInvocations() > 0);
        // the title is written as a history row off the UI thread
        CloudAccount.await(() -> historyTitle(url) != null);
        assertEquals("Example Domain", historyTitle(url));
    }

    @Test
    public void backGoesThroughHistoryToTheDashboardThenAsksBeforeExit() throws Exception {
        main = (MainActivity) MercuryStart.launch();
        // Only a key-up is sent, because the activity handles Back in onKeyUp.
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        TabManager.getInstance().loadUrlInCurrentTab("example.com");
        CustomWebView view = TabManager.getInstance().getCurrentWebView();
        // History is the dashboard entry and then the page, so one goBack lands on the dashboard.
        shadowOf(view).pushEntryToHistory("file:///android_asset/dashboard/mercury_empty_dashboard.html");
        shadowOf(view).pushEntryToHistory(loaded());
        shadowOf(view).getWebViewClient().onPageStarted(view, loaded(), null);

        main.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        // going back onto the dashboard entry shows the dashboard
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(ActiveWebView.isWebPageShown());
        // The address bar is empty while the dashboard is shown.
        assertEquals("", main.barControl.getUrl());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        assertEquals(main.getString(R.string.main_activity_java_toast_exit), toast());
        assertFalse(main.isFinishing());
        // a press more than two seconds later asks again instead of exiting (exitApp ends the process)
        ShadowToast.reset();
        // 2100 ms is past the two-second window, so this press counts as a first press again.
        Thread.sleep(2100);
        main.onKeyUp(KeyEvent.KEYCODE_BACK, up);
        assertEquals(main.getString(R.string.main_activity_java_toast_exit), toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void dashboardPagesReloadedWhileTheAppIsInTheBackground() throws Exception {
        main = (MainActivity) MercuryStart.launch();
        // Recorded before so the rebuild can be checked to keep the same pages.
        boolean bookmarkPage = main.dashboard.hasBookmarkPage();
        // the app goes to the background; the dashboard config that arrives then rebuilds the pages
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        main.dashboard.reloadPages();
        assertEquals(bookmarkPage, main.dashboard.hasBookmarkPage());
    }

    @Test
    public void aPageConfirmDismissedWithBackAnswersThePage() throws Exception {
        main = (MainActivity) MercuryStart.launch();
        TabManager.getInstance().loadUrlInCurrentTab("example.com");
        CustomWebView view = TabManager.getInstance().getCurrentWebView();
        // The shadow records whether the result was confirmed or cancelled.
        JsResult result = new JsResult(null);
        // onJsConfirm returns true, so the app shows its own dialog and owes the result an answer.
        assertTrue(shadowOf(view).getWebChromeClient().onJsConfirm(view, loaded(), "Leave this page?", result));
        // Back closes the dialog: the page's script gets its answer (cancel) and goes on
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idling lets the dialog's cancel listener run before the result is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(result).wasCancelled());
    }
}
