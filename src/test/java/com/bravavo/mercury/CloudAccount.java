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
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Test glue (not a test of its own): waits on the main looper for answers and background work, and puts the
 * browser in the signed-in state LoginManager leaves (AccountTest drives that screen itself).
 */
public class CloudAccount {

    /** The one wait of all tests: runs the main looper until done holds, for up to a minute (a busy machine is slow). */
    public static void await(Callable<Boolean> done) throws Exception {
        // The deadline uses real time from nanoTime, which idleFor's simulated clock does not
        // move.
        for (long end = System.nanoTime() + Duration.ofMinutes(1).toNanos(); System.nanoTime() < end; ) {
            // Runs main-looper tasks due within 20 ms of simulated time. The real sleep below
            // gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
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
        // Reconnected only after the token and access token are stored, so the socket connects
        // with them.
        SyncUtils.reconnectSocket();
        // The server knows the socket by user id and app user id joined with "#". Return only once
        // it shows as connected.
        String address = login.getString("userId") + "#" + CloudApi.getAppUserId();
        await(() -> server.socket.isConnected(address));
        return address;
    }
}
