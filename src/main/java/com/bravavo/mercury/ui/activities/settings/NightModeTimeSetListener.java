/*
 * Receives the hour and minute chosen in a night-mode time picker. It formats them as HH:MM
 * through the fragment and stores them on the preference this listener was built for.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.TimePickerDialog;
import android.preference.Preference;
import android.widget.TimePicker;

class NightModeTimeSetListener
    implements TimePickerDialog.OnTimeSetListener
{

    final NightModeFragment fragment;
    private Preference preference;

    public NightModeTimeSetListener(NightModeFragment fragment, Preference preference)
    {
        this.fragment = fragment;
        this.preference = preference;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        String finalTime = fragment.formatTime(hourOfDay, minute);
        fragment.updateTimePreference(preference, finalTime);
    }
}
