/*
 * Drives the share screen, opened with a page URL and title, and checks which services receive the
 * page. Before each test a ShareServer is started and its base address is put in the
 * social.service.base property. Posts the screen makes are then recorded by request path and read
 * back with server.posts. One test stores sign-in tokens, picks two grid entries, and checks the
 * parameters of each post and that an unpicked path gets none. The other picks an entry with no
 * token and checks that a sign-in screen starts and that send leaves the screen open.
 */
package com.bravavo.mercury.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.R;
import com.bravavo.social.ShareServer;
import com.bravavo.social.common.util.EncryptedPrefs;
import com.bravavo.social.pocket.PocketAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MercuryShareActivityTest {
    private ShareServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShareServer();
        System.setProperty("social.service.base", server.base());
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so nothing after this test points at a
        // closed address.
        System.clearProperty("social.service.base");
        server.stop();
    }

    private MercuryShareActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MercuryShareActivity.class, new Intent(app, MercuryShareActivity.class)
                .putExtra("url", "http://example.com/a").putExtra("title", "A page")).setup().get();
    }

    @Test
    public void sendsThePageToThePickedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the plain sign-in stand-in: the tokens the Pocket and Weibo logins store
        EncryptedPrefs.putSecureString(app, "pocket_access_token", "p-token");
        EncryptedPrefs.putSecureString(app, "weibo_access_token", "w-token");
        EncryptedPrefs.putSecureString(app, "weibo_uid", "w-user");
        MercuryShareActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.gv_share);
        // In the second test, position 2 starts PocketAuthActivity when no token is stored; with
        // the token present, the click only ticks it.
        shadowOf(grid).performItemClick(2);
        shadowOf(grid).performItemClick(4);
        // Weibo limits the text to 140: 6 + 20 + 11
        assertEquals("37 / 140", ((android.widget.TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_send);
        assertTrue(activity.isFinishing());
        // The screen is already finishing when the posts are checked, so the test waits until both
        // request paths have at least one recorded post.
        CloudAccount.await(() -> !server.posts("/getpocket.com/v3/add").isEmpty()
                && !server.posts("/api.weibo.com/2/statuses/update.json").isEmpty());
        assertEquals("http://example.com/a", server.posts("/getpocket.com/v3/add").get(0).params.get("url"));
        assertEquals("p-token", server.posts("/getpocket.com/v3/add").get(0).params.get("access_token"));
        assertEquals("A page http://example.com/a",
                server.posts("/api.weibo.com/2/statuses/update.json").get(0).params.get("status"));
        // An unpicked service gets no request.
        assertTrue(server.posts("/graph.facebook.com/v2.2/me/feed").isEmpty());
    }

    @Test
    public void aServiceNotSignedInAsksForSignInAndNothingIsSent() {
        MercuryShareActivity activity = open();
        shadowOf((GridView) activity.findViewById(R.id.gv_share)).performItemClick(2);
        assertEquals(PocketAuthActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_send);
        // no target chosen: the screen stays with its toast
        assertFalse(activity.isFinishing());
    }
}
