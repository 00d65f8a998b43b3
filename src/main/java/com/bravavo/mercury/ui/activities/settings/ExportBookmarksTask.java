/*
 * Runs BookmarkManager2's export on a background thread while a progress dialog shows, then
 * dismisses the dialog and shows a toast with the returned count. The raw AsyncTask callbacks cast
 * their arguments and hand off to typed helpers. onPreExecute must run first, because the result
 * step dismisses the dialog it creates.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;

class ExportBookmarksTask extends AsyncTask {

    final BookmarkSettingsFragment fragment;
    private ProgressDialog progressDialog;

    ExportBookmarksTask(BookmarkSettingsFragment bookmarksettingsfragment)
    {
        this.fragment = bookmarksettingsfragment;
    }

    protected Integer exportBookmarks(Void avoid[])
    {
        return BookmarkManager2.getInstance().exportBookmarks();
    }

    protected void showExportResult(Integer exportCount)
    {
        progressDialog.dismiss();
        // The returned count fills the placeholder in the export toast string. For example, a
        // return of 12 shows that message with 12.
        MercuryUtils.showToastMessage(fragment.getString(R.string.preferences_bookmark_toast_export_bookmark, exportCount));
        super.onPostExecute(exportCount);
    }

    protected Object doInBackground(Object aobj[])
    {
        return exportBookmarks((Void[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        showExportResult((Integer)obj);
    }

    protected void onPreExecute()
    {
        progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.preferences_bookmark_xml_export_bookmarks), fragment.getString(R.string.preferences_bookmark_java_dialog_content_bookmarks_exporting));
        super.onPreExecute();
    }
}
