package com.bravavo.mercury.ui.activities.settings;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.providers.BookmarksDbHelper;
import com.bravavo.mercury.ui.activities.PasscodeActivity;
import com.github.machinarius.preferencefragment.PreferenceFragment;

/**
 * Privacy options: what normal mode clears when the user leaves the app, private mode's own
 * options and the passcode lock. Also clears web data and history for the callers that apply those
 * options.
 */
public class PrivacySettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Removes every cookie and all web storage (local storage, databases) of the pages.
     */
    public static void clearWebData() {
        // CookieManager and WebStorage are shared by all WebViews in the app, so this clears every
        // page.
        CookieManager.getInstance().removeAllCookie();
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Clears the browsing history: rows that are only history go, bookmarks and folders lose their
     * visits.
     */
    public static void clearBrowserData(Activity activity) {
        // This delete must come before the update below. Once visits is reset to 0, pure history
        // rows would no longer match this condition and would stay.
        activity.getContentResolver().delete(BookmarksDbHelper.contentUri,
                "visits > 0 and (bookmark is null or bookmark = 0)", null);
        ContentValues values = new ContentValues();
        values.put("visits", 0);
        // Only bookmarks and folders remain with visits above 0 at this point, and they keep their
        // rows.
        activity.getContentResolver().update(BookmarksDbHelper.contentUri, values, "visits > 0", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_privacy);
        // The keys must match those in preference_privacy.
        findPreference("pref_privacy_private_mode_setting").setOnPreferenceClickListener(this);
        findPreference("cbp_passcode").setOnPreferenceClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The passcode screen decides whether the lock is on, so the box shows the stored state.
        ((CheckBoxPreference) findPreference("cbp_passcode"))
                .setChecked(PreferenceManager2.getBrowserPreferences().isPasscodeEnabled());
    }

    /**
     * The passcode screen sets a new passcode (method 0) or, asked for the current one, turns the
     * lock off (method 1).
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean handled = false;
        if ("pref_privacy_private_mode_setting".equals(preference.getKey())) {
            Settings.start(getActivity(), R.id.pref_privacy_private_mode_setting);
            handled = true;
        } else if ("cbp_passcode".equals(preference.getKey())) {
            Intent intent = new Intent(getActivity(), PasscodeActivity.class);
            // 1 asks for the current passcode to turn the lock off, and 0 sets a new one.
            intent.putExtra("method", PreferenceManager2.getBrowserPreferences().isPasscodeEnabled() ? 1 : 0);
            startActivity(intent);
            handled = true;
        }
        // False for any other key leaves the click to the default preference handling.
        return handled;
    }
}
