package com.bravavo.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.ActiveWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the same launch path as the start command and asserts where it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherLeadsThroughTheIntroToTheBrowsersHomePage() throws Exception {
        // The launch presses enter on the intro, so MainActivity has to be the screen reached.
        Activity screen = MercuryStart.launch();
        assertTrue(screen instanceof MainActivity);
        // the intro's enter button recorded this version, so the intro is not shown again
        assertEquals(MercuryApplication.versionCode, PreferenceManager2.getVersionPrefs().getVersionCode());
        // the home page (dashboard) is up, not a web page
        assertFalse(ActiveWebView.isWebPageShown());
    }
}
