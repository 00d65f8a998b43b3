/*
 * Saves a page served from a local HTTP server to the reading list, with Pocket sync on, and
 * checks it in three places. It opens the page in reader view, opens it again from its archive
 * with the server stopped, and finds it in the Pocket tab. ArchivingWebView replaces
 * WebView.saveWebArchive so an archive file really gets written. System properties point the share
 * and cloud clients at local servers. The helpers find the first visible view of a type, start the
 * screen an activity asked for, and lay out one tab of the reading list pager.
 */
package com.bravavo.mercury.ui.activities.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.cloud.CloudServer;
import com.bravavo.mercury.model.adapter.ReadingPagerAdapter;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.model.menu.FunctionMenuTest;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.popview.PluginType;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.social.ShareServer;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReadingListTest.ArchivingWebView.class)
public class ReadingListTest {

    /**
     * Title, navigation and article text; the navigation's "Contact" is what reader view must
     * drop, and the article sentences are what must survive.
     */
    static final String PAGE = "<html><head><title>Tides</title></head><body><nav><p>Home | News | Contact</p></nav>"
            + "<article><p>The tide turns twice a day.</p><p>The moon pulls the sea.</p></article></body></html>";

    /** Plays the engine's part in saving a web archive: the page shown is written as a one-part MHTML file. */
    @Implements(WebView.class)
    public static class ArchivingWebView extends ShadowWebView {
        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
            try {
                Files.write(new File(basename).toPath(), ("Content-Type: multipart/related; boundary=\"b\"\r\n\r\n--b\r\n"
                        + "Content-Type: text/html; charset=utf-8\r\nContent-Location: " + getLastLoadedUrl() + "\r\n\r\n"
                        + PAGE + "\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // Rethrown unchecked because the shadowed method signature declares no checked
                // exception.
                throw new UncheckedIOException(e);
            }
            callback.onReceiveValue(basename);
        }
    }

    /**
     * Depth-first search that returns the first visible view of the type, or null. A matching view
     * that is not visible is skipped, but its children are still searched.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the screen the activity asked for, as Android would. */
    static Activity next(Activity from) throws Exception {
        // The started intent must name its component, because the class is loaded by that name;
        // setup runs the full create, start and resume cycle.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The list of a reading list tab, laid out. */
    static ListView tab(Activity list, ReadingListType type) {
        ViewPager pager = (ViewPager) list.findViewById(R.id.reading_list_pager);
        // Switching without smooth scroll makes that page current at once.
        pager.setCurrentItem(type.ordinal(), false);
        View root = list.getWindow().getDecorView();
        // Measuring and laying out at 720x1280 gives the ListView its child rows; without layout,
        // getChildAt(0) used for the click below would have no row.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Tabs are looked up by the enum ordinal, so the pager's page order must match
        // ReadingListType's order.
        return (ListView) ((ReadingPagerAdapter) pager.getAdapter()).getCachedFragment(type.ordinal()).getView();
    }

    @Test
    public void savedPageIsReadOfflineFromItsArchiveInReaderViewAndInThePocketTab() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            byte[] page = PAGE.getBytes(StandardCharsets.UTF_8);
            // The length is known in advance, so the response is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        pages.start();
        ShareServer share = new ShareServer();
        CloudServer cloud = new CloudServer();
        System.setProperty("social.service.base", share.base());
        System.setProperty("mercury.cloud.url", cloud.url());
        // on Wi-Fi, signed in to Pocket, with saving to Pocket on
        Application app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network is set, and the broadcast tells listeners registered for
        // connectivity changes.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A stored token is what makes Pocket count as signed in.
        EncryptedPrefs.putSecureString(app, "pocket_access_token", "pocket-token");
        PreferenceManager2.getReadingListSettings(app).setSyncPocket(true);
        String url = "http://127.0.0.1:" + pages.getAddress().getPort() + "/tides";

        MainActivity main = (MainActivity) MercuryStart.launch();
        TabManager.getInstance().loadUrlInCurrentTab(url);
        main.findViewById(R.id.control_menu).performClick();
        FunctionMenuTest.pick(main, "add_to_reading_list");
        // Saving must post the page once to Pocket's add endpoint on the share server.
        CloudAccount.await(() -> share.posts("/getpocket.com/v3/add").size() == 1);

        // reader view: the cloud's purify answers the page's title and article text, without its navigation
        main.findViewById(R.id.control_plugin).performClick();
        FunctionMenuTest.pick(main, PluginType.READER);
        Activity reader = next(main);
        ShadowWebView readerView = shadowOf(find(reader.getWindow().getDecorView(), WebView.class));
        // Reader view loads its HTML asynchronously, after the cloud's answer.
        CloudAccount.await(() -> readerView.getLastLoadDataWithBaseURL() != null);
        String article = readerView.getLastLoadDataWithBaseURL().data;
        assertTrue(article, article.contains("Tides") && article.contains("The moon pulls the sea."));
        assertFalse(article.contains("Contact"));

        // the saved page opens from its archive, not from the network
        main.findViewById(R.id.control_menu).performClick();
        FunctionMenuTest.pick(main, "reading_list");
        Activity list = next(main);
        ListView later = tab(list, ReadingListType.LATER);
        // The page server stops before the click, so a successful load proves the page came from
        // the archive.
        pages.stop(0);
        later.performItemClick(later.getChildAt(0), 0, later.getItemIdAtPosition(0));
        Activity viewer = next(list);
        String loaded = shadowOf(find(viewer.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file://"));
        assertTrue(new String(Files.readAllBytes(new File(loaded.substring(7)).toPath()), "UTF-8").contains("The tide turns"));

        // the Pocket tab pulls the saved page back from Pocket
        ListView pocket = tab(list, ReadingListType.POCKET);
        // The Pocket tab fills asynchronously from the share server.
        CloudAccount.await(() -> pocket.getCount() == 1);
        assertEquals(url, new ReadingItem(app, (Cursor) pocket.getItemAtPosition(0)).getSourceUrl());
        share.stop();
        cloud.stop();
    }
}
