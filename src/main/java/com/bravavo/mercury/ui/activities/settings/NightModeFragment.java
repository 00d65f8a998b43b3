/*
 * Lets the user pick a night-mode start time and end time, stored as HH:MM strings under each
 * preference's key. onViewCreated shows the stored times, defaulting to 19:00 and 08:00. A click
 * parses the current summary into the picker's initial hour and minute. The picker's set and
 * cancel listeners both call back into updateTimePreference, which keeps the summary and the
 * stored value the same.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.view.View;

import com.bravavo.mercury.R;

public class NightModeFragment extends PreferenceFragment
    implements Preference.OnPreferenceClickListener
{

    // Summary shown before the time picker was opened, restored on cancel
    String selectedTime;
    private Preference startTimePreference;
    private Preference endTimePreference;

    String formatTime(int hour, int minute)
    {
        // Each part is padded to two digits, so hour 7 and minute 5 give "07:05", the same form
        // parseTime reads.
        return String.format("%02d:%02d", new Object[] { Integer.valueOf(hour), Integer.valueOf(minute) });
    }

    void updateTimePreference(Preference preference, String time)
    {
        preference.setSummary(time);
        // The summary is set first so the screen updates at once. apply then writes the value
        // asynchronously.
        SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
        editor.putString(preference.getKey(), time);
        editor.apply();
    }

    private int[] parseTime(String timeStr)
    {
        // Expects "HH:MM", so "19:00" gives {19, 0}. A summary without a colon throws
        // ArrayIndexOutOfBoundsException, and non-digit parts throw NumberFormatException.
        String times[] = timeStr.split(":");
        return (new int[] {
            Integer.parseInt(times[0]), Integer.parseInt(times[1])
        });
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_night);
    }

    public boolean onPreferenceClick(Preference preference)
    {
        // The summary, not the stored value, seeds the picker, so the two must match.
        // updateTimePreference always sets them together.
        selectedTime = preference.getSummary().toString();
        int time[] = parseTime(selectedTime);
        String preferenceKey = preference.getKey();
        if ("pref_start_time".equals(preferenceKey))
        {
            // The final true selects a 24-hour picker, which matches the 00–23 hours that
            // formatTime stores.
            TimePickerDialog dialog = new TimePickerDialog(getActivity(), new NightModeTimeSetListener(this, startTimePreference), time[0], time[1], true);
            dialog.setOnCancelListener(new NightModeCancelListener(this, startTimePreference));
            dialog.show();
        } else
        if ("pref_end_time".equals(preferenceKey))
        {
            TimePickerDialog dialog = new TimePickerDialog(getActivity(), new NightModeTimeSetListener(this, endTimePreference), time[0], time[1], true);
            dialog.setOnCancelListener(new NightModeCancelListener(this, endTimePreference));
            dialog.show();
        }
        return false;
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        startTimePreference = findPreference("pref_start_time");
        startTimePreference.setOnPreferenceClickListener(this);
        // Falls back to 19:00 when nothing is stored under the key yet, and the end time below
        // falls back to 08:00.
        startTimePreference.setSummary(startTimePreference.getSharedPreferences().getString(startTimePreference.getKey(), "19:00"));
        endTimePreference = findPreference("pref_end_time");
        endTimePreference.setOnPreferenceClickListener(this);
        endTimePreference.setSummary(endTimePreference.getSharedPreferences().getString(endTimePreference.getKey(), "08:00"));
    }
}
