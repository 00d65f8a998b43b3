package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;

import com.bravavo.mercury.R;

public class AddressBarPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_address_bar);
    }
    
}
