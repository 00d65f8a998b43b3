/*
 * Robolectric test that the installation id is kept across SDK starts with the same app id and
 * replaced when the app id changes. Each start resets the current installation and initializes the
 * SDK again, with a channel set in the app's manifest metadata.
 */
package app.leap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallationTest {

    private Application app;

    /**
     * Set once for the class and cleared in clearServer, so the property does not leak into later
     * test classes in the same JVM.
     */
    @BeforeClass
    public static void noServer() {
        // requests go to a closed local port
        System.setProperty("leap.server", "http://127.0.0.1:1");
    }

    @AfterClass
    public static void clearServer() {
        System.clearProperty("leap.server");
    }

    @Before
    public void channel() {
        app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("las_channel", "test");
        // Places the bundle in the shadow package manager, so the app's manifest metadata reads
        // las_channel as test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    private String start(String appId) {
        // Resetting first makes getCurrentId reflect what initialize restored or created, not an
        // object still held in memory from the previous start.
        Installation.resetCurrent();
        LeapSdk.initialize(app, appId, "key");
        return Installation.getCurrentId();
    }

    @Test
    public void installationIdIsKeptAcrossStartsUntilTheAppIdChanges() {
        String first = start("app1");
        assertNotNull(first);

        assertEquals(first, start("app1"));
        assertNotEquals(first, start("app2"));
    }
}
