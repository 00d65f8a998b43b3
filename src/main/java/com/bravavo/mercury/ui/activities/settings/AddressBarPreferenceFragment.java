/*
 * Shows the address bar settings screen by loading its preference items from an XML resource when
 * the fragment is created.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import com.bravavo.mercury.R;

public class AddressBarPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_address_bar);
    }
    
}
