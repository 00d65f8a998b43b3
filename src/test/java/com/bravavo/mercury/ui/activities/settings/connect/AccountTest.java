package com.bravavo.mercury.ui.activities.settings.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.cloud.CloudServer;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.mercury.utils.HeaderXmlParseUtils.Header;
import com.bravavo.mercury.utils.cloud.CloudApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private CloudServer server;

    @Before
    public void startCloud() throws Exception {
        server = new CloudServer();
        System.setProperty("mercury.cloud.url", server.url());
        server.users.put("ann@example.com", new JSONObject().put("userId", "u1").put("email", "ann@example.com").put("password", "secret1"));
    }

    @After
    public void stopCloud() {
        server.stop();
        System.clearProperty("mercury.cloud.url");
    }

    private Settings signIn(String password) throws Exception {
        Settings form = Robolectric.buildActivity(Settings.class,
                new Intent().putExtra("_id", R.id.pref_mercury_connect_sign_in)).setup().get();
        ((TextView) form.findViewById(R.id.email)).setText("ann@example.com");
        ((TextView) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.btn_sign_in).performClick();
        return form;
    }

    @Test
    public void signInByEmailStoresTheAccountAndConnectsTheSyncSocket() throws Exception {
        MercuryStart.launch();
        // Settings -> Mercury Connect registers this device with the cloud
        Settings master = Robolectric.buildActivity(Settings.class).setup().get();
        ListView headers = (ListView) master.findViewById(R.id.list);
        for (int i = 0; i < headers.getCount(); i++) {
            if (((Header) headers.getItemAtPosition(i)).id == R.id.header_mercury_connect) {
                headers.performItemClick(null, i, i);
            }
        }
        CloudAccount.await(() -> !CloudApi.getAppUserId().isEmpty());
        // a wrong password shows the cloud's message and signs nobody in
        signIn("wrong12");
        CloudAccount.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong e-mail, password or access token", ShadowToast.getTextOfLatestToast());
        assertFalse(CloudApi.isLoggedIn());

        Settings form = signIn("secret1");
        String client = "u1#" + CloudApi.getDeviceId() + "@" + CloudApi.getAppId();
        CloudAccount.await(() -> server.socket.isConnected(client));
        assertTrue(CloudApi.isLoggedIn());
        assertEquals("ann@example.com", PreferenceManager2.getAccountPrefs().getEmail());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // the cloud knows this device as one of the user's, under the model it registered
        JSONObject device = server.devices.get(CloudApi.getDeviceId());
        assertEquals("u1", device.getString("userId"));
        assertTrue(device.getString("deviceModel").endsWith("_android_phone"));
    }
}
