package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;

import com.bravavo.mercury.R;
import com.github.machinarius.preferencefragment.PreferenceFragment;

/**
 * What the search notification shows; SearchNotificationManager follows the changes itself.
 */
public class NotificationBarFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything comes from the XML, and the preference framework stores the values.
        addPreferencesFromResource(R.xml.preference_notification_bar);
    }
}
