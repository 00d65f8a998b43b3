/*
 * Imports bookmarks from one file path on a background thread while a progress dialog shows, then
 * dismisses the dialog and shows a toast with the count BookmarkManager2 returned. The raw
 * AsyncTask callbacks cast their arguments to the typed helpers. The dialog created in
 * onPreExecute is the one the result step dismisses.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;

class ImportBookmarksFileTask extends AsyncTask {

    final BookmarkSettingsFragment fragment;
    private ProgressDialog progressDialog;

    ImportBookmarksFileTask(BookmarkSettingsFragment bookmarksettingsfragment)
    {
        fragment = bookmarksettingsfragment;
    }

    protected Integer importBookmarks(String... filenames)
    {
        BookmarkManager2 bookmarkManager = BookmarkManager2.getInstance();
        // Only the first argument is read. BookmarkSettingsFragment passes exactly one path; an
        // empty argument array would throw ArrayIndexOutOfBoundsException.
        Integer importCount = bookmarkManager.importFromFile(filenames[0]);
        return importCount;
    }

    protected void showImportResult(Integer importCount)
    {
        progressDialog.dismiss();
        MercuryUtils.showToastMessage(fragment.getString(R.string.preferences_bookmark_toast_import_bookmark, importCount));
        super.onPostExecute(importCount);
    }

    protected Object doInBackground(Object aobj[])
    {
        // The cast holds because execute is called with a String[] that contains the path.
        return importBookmarks((String[])aobj);
    }

    protected void onPostExecute(Object ingeger)
    {
        showImportResult((Integer)ingeger);
    }

    protected void onPreExecute()
    {
        progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.preferences_bookmark_xml_import_bookmarks), fragment.getString(R.string.preferences_bookmark_java_dialog_content_bookmarks_importing));
        super.onPreExecute();
    }
}
