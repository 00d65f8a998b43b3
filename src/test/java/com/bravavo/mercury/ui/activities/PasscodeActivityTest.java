package com.bravavo.mercury.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    /**
     * Every screen gets position 5; only the remote set is seen to hand it back (checked below).
     */
    private static PasscodeActivity open(int method) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasscodeActivity.class)
                .putExtra("method", method).putExtra("position", 5);
        return Robolectric.buildActivity(PasscodeActivity.class, intent).setup().get();
    }

    /** Presses the keypad keys as a user does: "1".."9" at 0..8, "0" at 10. */
    private static void type(PasscodeActivity activity, String digits) {
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        for (char c : digits.toCharArray()) {
            // '1'..'9' map to positions 0..8 and '0' to 10, so position 9 is never pressed. For
            // example, '4' gives 3.
            int position = c == '0' ? 10 : c - '1';
            grid.performItemClick(null, position, position);
        }
    }

    @Test
    public void setTurnOffUnlockAndRemoteSet() {
        // Set (method 0, as the privacy settings start it): the code is entered twice, then stored and the lock is on.
        PasscodeActivity set = open(0);
        type(set, "1234");
        // A second entry that differs shows the error footer and keeps the screen open.
        type(set, "1235");
        assertEquals(set.getString(R.string.passcode_activity_tv_footer_error_passcode),
                ((TextView) set.findViewById(R.id.tv_footer)).getText().toString());
        assertFalse(set.isFinishing());
        // Eight digits in one go: the first four set the code and the last four confirm it.
        type(set, "12341234");
        assertTrue(set.isFinishing());
        assertEquals("1234", PreferenceManager2.getPasscodePrefs().getPasscode());
        assertTrue(PreferenceManager2.getBrowserPreferences().isPasscodeEnabled());

        // Unlock (method 2): a wrong code keeps the screen, back does not leave it, the right one opens.
        PasscodeActivity.lastAuthTime = 0;
        PasscodeActivity unlock = open(2);
        type(unlock, "9999");
        // A back press during unlock leaves the screen open.
        unlock.onBackPressed();
        assertFalse(unlock.isFinishing());
        type(unlock, "1234");
        assertTrue(unlock.isFinishing());
        // A right code records the unlock time, which was reset to 0 above.
        assertTrue(PasscodeActivity.lastAuthTime > 0);

        // Remote set (method 3): the new code goes back to the caller with the position, nothing is stored.
        PasscodeActivity remote = open(3);
        // The code is typed twice, as in the local set.
        type(remote, "55665566");
        assertEquals(Activity.RESULT_OK, shadowOf(remote).getResultCode());
        assertEquals("5566", shadowOf(remote).getResultIntent().getStringExtra("passcode"));
        assertEquals(5, shadowOf(remote).getResultIntent().getIntExtra("position", 0));
        // The stored code is still the one from the first step.
        assertEquals("1234", PreferenceManager2.getPasscodePrefs().getPasscode());

        // Turn off (method 1): only the stored code turns the lock off.
        PasscodeActivity off = open(1);
        type(off, "0000");
        // A wrong code leaves the lock on.
        assertTrue(PreferenceManager2.getBrowserPreferences().isPasscodeEnabled());
        type(off, "1234");
        assertFalse(PreferenceManager2.getBrowserPreferences().isPasscodeEnabled());
    }
}
