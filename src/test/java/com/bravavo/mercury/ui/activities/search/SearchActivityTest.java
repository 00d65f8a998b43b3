/*
 * Drives SearchActivity, started for a result from the main screen. The first test types text with
 * suggestions coming from a local suggest server and from a bookmark, the second checks the search
 * box after a stop and restart, and the third submits a typed query that holds an ampersand. The
 * first and third tests hand the search result back to the main screen and check the URL its
 * current tab loaded. The main screen registers on EventBus, so each test unregisters it in
 * finally before the next launch.
 */
package com.bravavo.mercury.ui.activities.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.providers.BookmarksDbHelper;
import com.bravavo.mercury.search.SuggestionType;
import com.bravavo.mercury.suggestion.model.Suggestion;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.filter.SuggestServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Depth-first search for the first EditText of any visibility; null if none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Index of the first suggestion of the given type in adapter order, or -1 if there is none.
     */
    private static int find(ListView list, SuggestionType type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Suggestion) list.getAdapter().getItem(i)).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void typedTextShowsBookmarkAndEngineSuggestionsAndThePickedOneOpens() throws Exception {
        SuggestServer server = new SuggestServer();
        // Set before the main screen launches so the suggestion client reads this server's URL.
        System.setProperty("mercury.suggest.url", server.suggestUrl());
        MainActivity main = null;
        try {
            // Posts the phrase "mercury browser" to the server, which must answer 204 before any
            // suggestion is requested.
            HttpURLConnection post = (HttpURLConnection) new URL(server.phrasesUrl()).openConnection();
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write("mercury browser".getBytes("UTF-8"));
            }
            assertEquals(204, post.getResponseCode());
            main = (MainActivity) MercuryStart.launch();
            ContentValues bookmark = new ContentValues();
            bookmark.put("title", "Mercury home");
            bookmark.put("url", "http://mercury.example/");
            bookmark.put("bookmark", 1);
            bookmark.put("status", 0);
            // A row with bookmark=1 and status=0, which must show up as the bookmark suggestion
            // for "merc".
            main.getContentResolver().insert(BookmarksDbHelper.contentUri, bookmark);

            main.findViewById(R.id.control_display_search).performClick();
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(SearchActivity.class.getName(), started.intent.getComponent().getClassName());
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
            findEditText(search.findViewById(R.id.omnibox_bar)).setText("merc");
            ListView list = (ListView) search.findViewById(R.id.list);
            // Both kinds of suggestion arrive asynchronously, and in no fixed order.
            CloudAccount.await(() -> find(list, SuggestionType.KEY_WORD) >= 0 && find(list, SuggestionType.BOOKMARK) >= 0);
            assertEquals("http://mercury.example/", ((Suggestion) list.getAdapter().getItem(find(list, SuggestionType.BOOKMARK))).getUrl());
            int keyword = find(list, SuggestionType.KEY_WORD);
            assertEquals("mercury browser", ((Suggestion) list.getAdapter().getItem(keyword)).getTitle());

            // The view argument is just any row; the position and id select the keyword
            // suggestion.
            list.performItemClick(list.getChildAt(0), keyword, keyword);
            // Two seconds of looper time let the click's posted work run through to finish().
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(search.isFinishing());
            Intent result = shadowOf(search).getResultIntent();
            String url = result.getStringExtra("search:result");
            assertTrue(url, url.contains("mercury"));
            // Delivers the result to the main screen as Android would after the search screen
            // finishes.
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
            assertEquals(url, shadowOf(TabManager.getInstance().getCurrentWebView()).getLastLoadedUrl());
        } finally {
            EventBus.getDefault().unregister(main);
            System.clearProperty("mercury.suggest.url");
            server.stop();
        }
    }

    @Test
    public void theSearchBoxIsBackWhenTheScreenIsReturnedTo() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        try {
            main.findViewById(R.id.control_display_search).performClick();
            ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                    shadowOf(main).getNextStartedActivityForResult().intent).setup();
            // the user switches to another app and back
            controller.pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            controller.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View omnibox = controller.get().findViewById(R.id.omnibox_bar);
            assertEquals(View.VISIBLE, omnibox.getVisibility());
            // Zero tolerance: the box must be fully opaque, not left partly faded by the stop.
            assertEquals(1f, omnibox.getAlpha(), 0f);
        } finally {
            EventBus.getDefault().unregister(main);
        }
    }

    @Test
    public void aTypedSearchKeepsItsAmpersand() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        try {
            main.findViewById(R.id.control_display_search).performClick();
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
            EditText omnibox = findEditText(search.findViewById(R.id.omnibox_bar));
            omnibox.setText("AT&T");
            // Submitting with IME_ACTION_GO works like pressing the keyboard's Go key.
            omnibox.onEditorAction(EditorInfo.IME_ACTION_GO);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(search.isFinishing());
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
            String url = shadowOf(TabManager.getInstance().getCurrentWebView()).getLastLoadedUrl();
            // The "&" must be percent-encoded as %26, so it stays in the query text instead of
            // starting a new URL parameter.
            assertTrue(url, url.contains("AT%26T"));
        } finally {
            EventBus.getDefault().unregister(main);
        }
    }
}
