/*
 * Stores a token that mixes ASCII and Chinese characters through EncryptedPrefs, reads it back
 * intact, and checks that the raw value in the default SharedPreferences under the same key does
 * not contain the plain text; a key never written reads as null.
 */
package com.bravavo.social.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedPrefsTest {

    @Test
    public void secureStringsComeBackButAreNotStoredInPlainText() {
        Application context = RuntimeEnvironment.getApplication();
        EncryptedPrefs.putSecureString(context, "qq_access_token", "token-\u4e2d\u6587-123");

        assertEquals("token-\u4e2d\u6587-123", EncryptedPrefs.getSecureString(context, "qq_access_token"));
        // Reads the raw string straight from the default preferences, where the test expects
        // EncryptedPrefs to have written it under the unchanged key.
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("qq_access_token", null);
        assertFalse(stored.contains("token"));
        assertNull(EncryptedPrefs.getSecureString(context, "qq_open_id"));
    }
}
