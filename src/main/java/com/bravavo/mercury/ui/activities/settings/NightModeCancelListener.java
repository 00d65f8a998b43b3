/*
 * Runs when a night-mode time picker is cancelled. It writes the time captured when the picker
 * opened back to the preference's summary and stored value.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.DialogInterface;
import android.preference.Preference;

class NightModeCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final NightModeFragment fragment;
    private Preference preference;

    public NightModeCancelListener(NightModeFragment fragment, Preference preference)
    {
        this.fragment = fragment;
        this.preference = preference;
    }

    public void onCancel(DialogInterface dialog)
    {
        fragment.updateTimePreference(preference, fragment.selectedTime);
    }
}
