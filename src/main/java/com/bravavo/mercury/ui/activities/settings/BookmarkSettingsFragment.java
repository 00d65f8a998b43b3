/*
 * Shows the bookmark preference screen and turns taps on its three entries into work. Export
 * starts a background task directly. System import disables its own entry and then starts another
 * task. File import first opens a picker activity, whose result comes back through
 * onActivityResult with request code 0 and hands the chosen path to the file import task. The
 * preference fields are filled and wired in onViewCreated, so clicks arrive only after that.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.view.View;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.bookmark.BookmarksImportFilesActivity;

public class BookmarkSettingsFragment extends PreferenceFragment
    implements android.preference.Preference.OnPreferenceClickListener
{

    private Preference exportPreference;
    private Preference importPreference;
    private Preference importSystemPreference;

    public BookmarkSettingsFragment()
    {
    }

    public void onActivityResult(int requestCode, int result, Intent extras)
    {
        // Request code 0 matches the picker started in onPreferenceClick, and -1 is
        // Activity.RESULT_OK. A cancelled picker or any other request falls through to the
        // superclass.
        if (requestCode == 0 && result == -1)
        {
            // The picker returns its path under the "filename" extra, and that path becomes the
            // single argument the import task reads.
            String filePath = extras.getStringExtra("filename");
            (new ImportBookmarksFileTask(this)).execute(new String[] {
                filePath
            });
        } else
        {
            super.onActivityResult(requestCode, result, extras);
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_bookmark);
    }

    public boolean onPreferenceClick(Preference preference)
    {
        String preferenceKey = preference.getKey();
        if ("pref_import_bookmarks".equals(preferenceKey))
        {
            Intent intent = new Intent(getActivity(), BookmarksImportFilesActivity.class);
            startActivityForResult(intent, 0);
        } else
        if ("pref_export_bookmarks".equals(preferenceKey))
            (new ExportBookmarksTask(this)).execute(new Void[0]);
        else
        if ("pref_import_bookmarks_from_system".equals(preferenceKey))
        {
            // Disabling the entry keeps a second tap from starting another system import while
            // this one runs. This class never enables it again.
            importSystemPreference.setEnabled(false);
            (new ImportSystemBookmarksTask(this)).execute(new Void[0]);
        }
        // Returning false tells the preference framework that this listener did not consume the
        // click.
        return false;
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        importPreference = findPreference("pref_import_bookmarks");
        exportPreference = findPreference("pref_export_bookmarks");
        importSystemPreference = findPreference("pref_import_bookmarks_from_system");
        importPreference.setOnPreferenceClickListener(this);
        exportPreference.setOnPreferenceClickListener(this);
        importSystemPreference.setOnPreferenceClickListener(this);
    }
}
