package app.leap;

import static com.bravavo.mercury.CloudAccount.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import as.leap.LeapServer;
import as.leap.utils.FileFactory;

import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The backend SDK as the app starts it (MercuryApplication.onCreate), against the stand-in REST API: the application
 * is created only once the stand-in server is up and -Dleap.server points at it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LeapSdkTest {
    private LeapServer server;

    @Before
    public void startServer() throws Exception {
        server = new LeapServer();
        // Set before anything touches the application. With lazy loading, the SDK first starts
        // when the application is created, and by then it reads this address.
        System.setProperty("leap.server", server.url());
    }

    @After
    public void stopServer() {
        // Cleared before stopping, so nothing later in this JVM is sent to a dead server.
        System.clearProperty("leap.server");
        server.stop();
    }

    @Test
    public void startRecordsTheInstallationFetchesConfigAndLanguageListsAndUploadsTheSession() throws Exception {
        server.create("Filter", new JSONObject().put("language", "EasyList English"));
        server.create("Filter", new JSONObject().put("language", "EasyList German"));
        // A config parameter that the cached config file must carry later on.
        server.config.put("fle", 2);

        // ad blocking turned on in the plugin settings
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("cbp_adblock", true).commit();
        // setup() runs create, start and resume. The SDK's work then continues on the main looper,
        // which await drives.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // push registration: the installation is saved under this device's id with its GCM registration id
        await(() -> server.objects("_Installation").size() == 1 && Installation.getCurrent().getObjectId() != null);
        JSONObject install = server.objects("_Installation").get(0);
        assertEquals(Installation.getCurrentId(), install.getString("installationId"));
        assertEquals("com.bravavo.mercury:YOUR_GCM_SENDER_ID", install.getString("deviceToken"));
        // The local installation takes the objectId the server assigned.
        assertEquals(install.getString("objectId"), Installation.getCurrent().getObjectId());
        // remote config is fetched and cached
        await(() -> FileFactory.fromParent(LeapSdk.openLocalCache(), "currentConfig").exists());
        assertEquals(2, FileFactory.fromParent(LeapSdk.openLocalCache(), "currentConfig").readJson()
                .getJSONObject("params").getInt("fle"));
        // on a phone too the ad-block language lists are read from the Filter class; the device's language is subscribed
        await(() -> !PreferenceManager2.getAdblockPrefs().getRules().isEmpty());
        // The English list was created first and is expected first.
        assertEquals("EasyList English", PreferenceManager2.getAdblockPrefs().getRules().get(0).getName());

        // leaving the browser ends the analytics session, which is uploaded
        main.pause().stop();
        // Stopping the activity ends the session. The upload reaches the server asynchronously,
        // hence the wait.
        await(() -> !server.analytics.isEmpty());
        assertFalse(server.analytics.get(0).toString().isEmpty());
    }

    @Test
    public void anEmptyCachedEventDoesNotHoldBackTheSessionUpload() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // an event cached without content leaves an empty file that reads as no JSON
        File empty = AnalyticsCache.getCache().put(EventData.create("Session", "2.0"));

        // The empty file must not stop the session from being uploaded.
        main.pause().stop();
        await(() -> !server.analytics.isEmpty());
        // The empty file is deleted too, rather than left behind to be retried.
        await(() -> !empty.exists());
    }
}
