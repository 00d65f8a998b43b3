package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.github.machinarius.preferencefragment.PreferenceFragment;

/**
 * The pages of the start page: the navigation page on or off, and the card page's own screen.
 */
public class DashboardPreferenceFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_dashboard);
        // The key must match the one in preference_dashboard.
        CheckBoxPreference navigationPage = (CheckBoxPreference) findPreference("cbp_navigation_page");
        // The box shows what BrowserPreferences holds rather than its own persisted state.
        navigationPage.setChecked(PreferenceManager2.getBrowserPreferences().isNavigationPage());
        navigationPage.setOnPreferenceChangeListener(this);
        findPreference("pref_dashboard_card_page").setOnPreferenceClickListener(this);
    }

    /**
     * Stored through setNavigationPage, which also records that the user chose it, so the remote
     * config no longer switches the page.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PreferenceManager2.getBrowserPreferences().setNavigationPage((Boolean) newValue);
        // Returning true lets the checkbox take the new state.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The card page has its own screen in Settings, chosen by this id.
        Settings.start(getActivity(), R.id.pref_dashboard_card_page);
        return true;
    }
}
