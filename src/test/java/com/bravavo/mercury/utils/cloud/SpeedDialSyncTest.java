package com.bravavo.mercury.utils.cloud;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.cloud.CloudServer;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialSyncTest {

    private final CloudServer server = new CloudServer();

    public SpeedDialSyncTest() throws Exception {
        System.setProperty("mercury.cloud.url", server.url());
    }

    @After
    public void stopCloud() {
        server.stop();
        System.clearProperty("mercury.cloud.url");
    }

    @Test
    public void speedDialGoesUpOverRestAndAnotherDevicesChangeComesBackOverTheSocket() throws Exception {
        Activity main = MercuryStart.launch();
        String self = CloudAccount.signIn(server, "ann@example.com");
        String userId = self.substring(0, self.indexOf('#'));
        // what LoginManager starts after a sign-in: the account has no speed dial yet, so the local one goes up
        SpeedDialManager.refreshThumbnails(main);
        String key = userId + "/speeddial/0";
        CloudAccount.await(() -> server.entities.containsKey(key));
        JSONArray sites = new JSONArray(server.entities.get(key).getString("sites"));
        assertTrue(sites.length() == SpeedDialManager.getItems(main, false).size());

        // another device of the account adds a tile; the cloud tells this one over the socket
        sites.put(new JSONObject().put("title", "Added").put("url", "http://added.example/"));
        String token = server.signIn("ann@example.com", "pc1").getString("accessToken");
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/userEntity/" + CloudApi.getAppId()
                + "/userEntities/speeddial/" + userId + "?accessToken=" + token).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(new JSONObject().put("id", "0").put("sites", sites.toString()).toString().getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(post.getResponseCode() == 200);
        CloudAccount.await(() -> {
            for (SpeedDialItem item : SpeedDialManager.getItems(main, false)) {
                if ("http://added.example/".equals(item.getUrl())) {
                    return true;
                }
            }
            return false;
        });
    }
}
