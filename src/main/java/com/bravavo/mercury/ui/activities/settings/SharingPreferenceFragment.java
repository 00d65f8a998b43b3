/*
 * Preference screen that loads the sharing options from XML. When the sharing services entry is
 * tapped, it opens the local sharing service options page through Settings.start.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.preference.Preference;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import com.bravavo.mercury.R;

public class SharingPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_share_service_options);
        findPreference("pref_sharing_services").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean ret = false;
        // Returning true marks the tap as handled, and any other key returns false for default
        // handling.
        if ("pref_sharing_services".equals(preference.getKey())) {
            Settings.start(getActivity(), R.id.pref_local_sharing_service_options);
            ret = true;
        }
        return ret;
    }

}
