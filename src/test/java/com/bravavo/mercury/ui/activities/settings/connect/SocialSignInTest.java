/*
 * Checks that signing in with Facebook ends on the account home screen showing the user name the
 * cloud holds for that Facebook id. The test seeds the local CloudServer with a user, opens the
 * Connect index, taps the Facebook button, then writes the id and token into EncryptedPrefs as the
 * Facebook screen would. A pause and resume makes the index act on them and finish, and the home
 * screen it started is built and read.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.cloud.CloudServer;
import com.bravavo.mercury.ui.activities.settings.Settings;
import com.bravavo.social.common.util.EncryptedPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Social sign-in (its own JVM: the sign-in lock of LoginManager outlives a test). */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    /**
     * Set up per test instance; the constructor points the app at it and stopCloud undoes both.
     */
    private final CloudServer server = new CloudServer();

    public SocialSignInTest() throws Exception {
        System.setProperty("mercury.cloud.url", server.url());
    }

    @After
    public void stopCloud() {
        server.stop();
        System.clearProperty("mercury.cloud.url");
    }

    @Test
    public void aSocialAccountsHomeShowsItsUserName() throws Exception {
        MercuryStart.launch();
        // The key ends with the same Facebook user id that is stored below, so the cloud sign-in
        // finds this user.
        server.users.put("social:1:10001", new JSONObject().put("userId", "u2").put("userName", "Ann Lée"));
        ActivityController<Settings> index = Robolectric.buildActivity(Settings.class,
                new Intent().putExtra("_id", R.id.pref_mercury_connect_index)).setup();
        // Tapping the button starts sign-in; no Facebook screen runs here, so its stored result is
        // written directly next.
        index.get().findViewById(R.id.btn_login_facebook).performClick();
        // what the Facebook sign-in screen keeps once Facebook answers; back on this screen the cloud signs in
        EncryptedPrefs.putSecureString(index.get(), "facebook_user_id", "10001");
        EncryptedPrefs.putSecureString(index.get(), "facebook_access_token", "fb-token");
        // The resume is where the index reads the stored id and token and signs in to the cloud.
        index.pause().resume();
        CloudAccount.await(index.get()::isFinishing);
        Intent home = shadowOf(index.get()).getNextStartedActivity();
        // Other activities may have been started first; this skips ahead to the one whose "_id" is
        // the home screen.
        while (home.getIntExtra("_id", 0) != R.id.pref_mercury_connect_home) {
            home = shadowOf(index.get()).getNextStartedActivity();
        }
        Settings screen = Robolectric.buildActivity(Settings.class, home).setup().get();
        // The expected text combines the seeded user name with the provider.
        assertEquals("Signed in as Ann Lée (Facebook)", ((TextView) screen.findViewById(R.id.tv_email)).getText().toString());
    }
}
