package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.bravavo.mercury.R;
import com.github.machinarius.preferencefragment.PreferenceFragment;

/**
 * The plugins the plugin menu offers. Opened with the extra display_mode = ad_mode (the ad block
 * reminder), it shows the ad block switch alone.
 */
public class PluginSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_plugins);
        Bundle args = getArguments();
        if (args != null && "ad_mode".equals(args.getString("display_mode"))) {
            PreferenceScreen screen = getPreferenceScreen();
            // The loop runs backwards, so each removal shifts only indices already visited. For
            // example, with [x, adblock, y], i=2 removes y and i=0 removes x.
            for (int i = screen.getPreferenceCount() - 1; i >= 0; i--) {
                Preference preference = screen.getPreference(i);
                if (!"cbp_adblock".equals(preference.getKey())) {
                    screen.removePreference(preference);
                }
            }
        }
    }
}
