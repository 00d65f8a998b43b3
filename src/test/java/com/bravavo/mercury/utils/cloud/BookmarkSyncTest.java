/*
 * Tests bookmark sync against a local CloudServer. Its address goes into the mercury.cloud.url
 * system property when each test instance is built and is cleared after each test. The first case
 * signs in and lets the first sync upload this device's bookmarks. It then posts bookmarks as a
 * second device straight to the server's sync endpoint and waits for them to appear on the
 * bookmarks screen, once before that screen opens and once while it is open. The second case makes
 * a history row from a visited page, signs in by setting the cloud values directly, and checks the
 * uploaded entities. CloudAccount.await waits on each asynchronous result.
 */
package com.bravavo.mercury.utils.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.cloud.CloudServer;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.providers.BookmarksDbHelper;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.bookmark.BookmarksActivity;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {

    /**
     * JUnit builds one instance per test method, so each case gets a fresh server, and stopCloud
     * stops it.
     */
    private final CloudServer server = new CloudServer();

    public BookmarkSyncTest() throws Exception {
        // Set in the constructor so the address is in place before any test body launches the app.
        System.setProperty("mercury.cloud.url", server.url());
    }

    @After
    public void stopCloud() {
        server.stop();
        System.clearProperty("mercury.cloud.url");
    }

    /**
     * Collects the titles the adapter shows, in list order; every item must be an OfflineItem.
     */
    private static List<String> shown(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((OfflineItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void anotherDevicesBookmarkComesDownWhenTheBookmarksOpenAndTheFixedFoldersStayOnce() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        String self = CloudAccount.signIn(server, "ann@example.com");
        // The user id is the part before the first '#', so a value of the form id#rest gives id.
        // The string must contain '#', or substring throws.
        String userId = self.substring(0, self.indexOf('#'));
        // what a sign-in starts: the empty account gets this device's bookmarks
        SyncUtils.startSync(main, main.getRequestQueue());
        CloudAccount.await(() -> server.syncData.containsKey(userId + "/bookmark"));

        // another device adds a bookmark to the bar while the bookmarks screen is closed
        String token = server.signIn("ann@example.com", "pc1").getString("accessToken");
        addOnAnotherDevice(userId, token, "b1", "Café");
        // Waits until the change reaches the app's SyncQueue as a pending item, while the
        // bookmarks screen is still closed.
        CloudAccount.await(() -> !SyncQueue.pendingItems.isEmpty());

        main.findViewById(R.id.control_bookmark).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The bookmarks screen is built from the intent the bookmark control started.
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, open).setup().get();
        ListView list = (ListView) bookmarks.findViewById(R.id.list);
        CloudAccount.await(() -> shown(list).contains("Café"));
        List<String> titles = new ArrayList<>();
        // After the pull merges, each fixed folder, BookmarksBar and OtherBookmarks, must appear
        // exactly once in the database; a duplicate would give a count of 2.
        for (OfflineItem item : BookmarkDao.getAllBookmarks(main.getContentResolver())) {
            titles.add(item.getTitle());
        }
        assertEquals(1, Collections.frequency(titles, "BookmarksBar"));
        assertEquals(1, Collections.frequency(titles, "OtherBookmarks"));

        // with the bookmarks screen open, the next one shows once it is pulled, also after the push socket was
        // quiet for longer than a client's usual 10 s read timeout
        Thread.sleep(11_000);
        addOnAnotherDevice(userId, token, "b2", "Tea");
        CloudAccount.await(() -> shown(list).contains("Tea"));
    }

    @Test
    public void visitedPagesStayOutOfTheBookmarksSentToTheCloud() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        // a page visited before the sign-in: its title makes a history row in the bookmarks table
        TabManager.getInstance().loadUrlInCurrentTab("https://example.com/visited");
        CustomWebView view = TabManager.getInstance().getCurrentWebView();
        // The address is read back from what the web view loaded and then used as the history
        // row's key and in the final check.
        String url = shadowOf(view).getLastLoadedUrl();
        // The received title is what creates the history row. The await queries the provider until
        // a row with that url exists.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Visited");
        CloudAccount.await(() -> {
            try (Cursor c = main.getContentResolver().query(BookmarksDbHelper.contentUri, null, "url = ?",
                    new String[] {url}, null)) {
                return c.moveToFirst();
            }
        });

        // signed in without the push socket, which this case does not need
        CloudApi.setLastSyncId(CloudApi.getDeviceId() + "@" + CloudApi.getAppId());
        JSONObject login = server.signIn("bo@example.com", CloudApi.getDeviceId());
        String userId = login.getString("userId");
        CloudApi.setSyncToken(userId);
        AccessTokenStore.setAccessToken(login.getString("accessToken"));
        try {
            SyncUtils.startSync(main, main.getRequestQueue());
            // Waits until the server's bookmark collection holds BookmarksBar, meaning the upload
            // has happened. getOrDefault covers the time before the collection exists.
            CloudAccount.await(() -> server.syncData.getOrDefault(userId + "/bookmark", Collections.emptyMap())
                    .containsKey("BookmarksBar"));
            for (Map.Entry<String, JSONObject> entity : server.syncData.get(userId + "/bookmark").entrySet()) {
                // No uploaded entity may carry the visited address as its url. The entity key is
                // the assert message, and optString keeps entities without a url from throwing.
                assertNotEquals(entity.getKey(), url, entity.getValue().getJSONObject("data").optString("url"));
            }
        } finally {
            // signed out again: the account settings outlive this test in the JVM
            CloudApi.clearUserData();
        }
    }

    /** Another device adds a bookmark to the bar. */
    private void addOnAnotherDevice(String userId, String token, String id, String title) throws Exception {
        JSONObject entity = new JSONObject().put("id", id).put("status", 1).put("data", new JSONObject()
                .put("title", title).put("url", "http://" + id + ".example/").put("pid", "BookmarksBar")
                .put("index", 1).put("isFolder", 0));
        // The other device's token goes in the query string. setDoOutput turns the request into a
        // POST, whose body is {"entities":[entity]}.
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/userDataSync/" + CloudApi.getAppId()
                + "/bookmark/" + userId + "?accessToken=" + token).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(new JSONObject().put("entities", new JSONArray().put(entity)).toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply; 200 is required before the
        // test goes on.
        assertEquals(200, post.getResponseCode());
    }
}
