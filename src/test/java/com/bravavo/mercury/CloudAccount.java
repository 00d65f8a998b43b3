package com.bravavo.mercury;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravavo.mercury.cloud.CloudServer;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.cloud.AccessTokenStore;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.SyncUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Test glue (not a test of its own): waits on the main looper for the cloud's answers, and puts the
 * browser in the signed-in state LoginManager leaves (AccountTest drives that screen itself).
 */
public class CloudAccount {

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Signs this browser (MainActivity up) in as email on server; returns the socket address it connects as. */
    public static String signIn(CloudServer server, String email) throws Exception {
        CloudApi.setLastSyncId(CloudApi.getDeviceId() + "@" + CloudApi.getAppId());
        JSONObject login = server.signIn(email, CloudApi.getDeviceId());
        PreferenceManager2.getAccountPrefs().setEmail(email);
        CloudApi.setSyncToken(login.getString("userId"));
        AccessTokenStore.setAccessToken(login.getString("accessToken"));
        SyncUtils.reconnectSocket();
        String address = login.getString("userId") + "#" + CloudApi.getAppUserId();
        await(() -> server.socket.isConnected(address));
        return address;
    }
}
