/*
 * Checks that "send link" delivers the current page to another device of the same account through
 * the sync socket. The test signs in against a local CloudServer, adds a second device for the
 * account, loads a page, opens PushUrlActivity from the menu, checks the one listed device and
 * sends. It then finds the message addressed to that device among the socket's received messages.
 */
package com.bravavo.mercury.ui.activities.zcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.cloud.CloudServer;
import com.bravavo.mercury.model.menu.MenuModule;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.cloud.CloudApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushUrlActivityTest {

    private final CloudServer server = new CloudServer();

    public PushUrlActivityTest() throws Exception {
        System.setProperty("mercury.cloud.url", server.url());
    }

    @After
    public void stopCloud() {
        server.stop();
        System.clearProperty("mercury.cloud.url");
    }

    @Test
    public void sendsTheCurrentPageToTheCheckedDeviceOverTheSyncSocket() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        // The returned id has the form user id, "#", rest; the user id is cut off before the first
        // '#'.
        String self = CloudAccount.signIn(server, "ann@example.com");
        String userId = self.substring(0, self.indexOf('#'));
        // another device of the same account
        server.devices.put("pc1", new JSONObject().put("devId", "pc1").put("deviceModel", "Office_pc")
                .put("deviceName", "Office").put("userId", userId));
        // The page URL loaded here is what the message must carry.
        TabManager.getInstance().loadUrlInCurrentTab("http://example.com/page");

        // the menu's "send link" (a menu item the user may add)
        MenuModule.handleMenu(main, "send_link");
        // Handling the menu entry starts PushUrlActivity.
        Intent open = shadowOf(main).getNextStartedActivity();
        PushUrlActivity screen = Robolectric.buildActivity(PushUrlActivity.class, open).setup().get();
        ListView devices = (ListView) screen.findViewById(R.id.lv_devices);
        // this device is left out of the list
        CloudAccount.await(() -> devices.getCount() == 1);
        // Checks the only row, the added device.
        devices.setItemChecked(0, true);
        shadowOf(screen).clickMenuItem(R.id.action_send);

        // The address joins user id, "#", device id, "@" and app id.
        String to = userId + "#pc1@" + CloudApi.getAppId();
        // The match depends on the exact JSON spacing, with a space after the colon.
        CloudAccount.await(() -> server.socket.received.stream().anyMatch(m -> m.contains("\"to\": \"" + to + "\"")));
        JSONObject sent = null;
        // Keeps the last message that mentions the address.
        for (String message : server.socket.received) {
            if (message.contains(to)) {
                sent = new JSONObject(message);
            }
        }
        // "from" must equal this device's full id as returned by signIn.
        assertEquals(self, sent.getString("from"));
        assertEquals("link", sent.getJSONObject("body").getString("type"));
        assertEquals("http://example.com/page", sent.getJSONObject("body").getString("url"));
    }
}
