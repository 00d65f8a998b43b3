package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;

import com.bravavo.mercury.R;
import com.github.machinarius.preferencefragment.PreferenceFragment;

/**
 * The actions of the multi-touch gestures, the edge swipe and the volume keys.
 */
public class GesturePreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything comes from the XML, and the preference framework stores the values.
        addPreferencesFromResource(R.xml.preference_gesture);
    }
}
