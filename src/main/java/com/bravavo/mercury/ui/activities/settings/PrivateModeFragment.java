package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;

import com.bravavo.mercury.R;
import com.github.machinarius.preferencefragment.PreferenceFragment;

/**
 * What private mode clears when the user leaves the app (the pref_cbp_clear_* flags).
 */
public class PrivateModeFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, which sets up the preference manager that this resource is
        // inflated into.
        addPreferencesFromResource(R.xml.preference_private_mode);
    }
}
