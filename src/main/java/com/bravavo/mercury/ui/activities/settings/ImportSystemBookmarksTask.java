/*
 * Copies the device browser's bookmarks into the app's bookmark store on a background thread. It
 * reads url and title from the platform Browser provider and makes sure a folder with id
 * UUID_SYSTEM_ID exists under UUID_OTHERS_ID. Each row is then inserted into that folder as a new
 * item with a freshly generated id. bookmarkCount is written by the background step and read by
 * the UI step, which shows a toast with it, starts a cloud sync if the user is logged in, and
 * dismisses the dialog created in onPreExecute.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.Browser;

import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.utils.db.ItemDao;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkDao;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.SyncUtils;

import java.util.Date;

class ImportSystemBookmarksTask extends AsyncTask {

    final BookmarkSettingsFragment fragment;
    private int bookmarkCount;
    private ProgressDialog progressDialog;

    ImportSystemBookmarksTask(BookmarkSettingsFragment bookmarksettingsfragment)
    {
        bookmarkCount = 0;
        fragment = bookmarksettingsfragment;
    }

    protected Void importSystemBookmarks(Void avoid[])
    {
        String projection[] = {
            "_id", "url", "title"
        };
        ContentResolver resolver = fragment.getActivity().getContentResolver();
        // The selection "bookmark" keeps only rows whose bookmark column is non-zero.
        Cursor cursor = resolver.query(Browser.BOOKMARKS_URI, projection, "bookmark", null, null);
        try
        {
            int urlIndex = cursor.getColumnIndex("url");
            int titleIndex = cursor.getColumnIndex("title");
            BookmarkManager2.getInstance().reloadAll();
            // Create the "system bookmarks" folder under "others" if it does not exist yet
            if (BookmarkManager2.getInstance().findById("UUID_SYSTEM_ID") == null)
            {
                // The folder gets the fixed id UUID_SYSTEM_ID, so a later import finds it and
                // reuses it rather than creating another. Its position is the highest position
                // under UUID_OTHERS_ID plus OfflineItem.MAX_BYTES.
                OfflineItem offlineItem = new OfflineItem((new Date()).getTime(), fragment.getString(R.string.preferences_bookmark_folder_system_bookmarks), "", BookmarkManager2.getInstance().maxPosition("UUID_OTHERS_ID") + OfflineItem.MAX_BYTES, "UUID_OTHERS_ID", 2, "UUID_SYSTEM_ID", "", 0);
                BookmarkDao.insertBookmark(fragment.getActivity().getContentResolver(), offlineItem);
            }
            while (cursor.moveToNext())
            {
                // The count rises before the row is read or inserted. If the third row throws, the
                // toast still reports 3 even though only two rows were inserted.
                bookmarkCount++;
                String bookmarkUrl = cursor.getString(urlIndex);
                String bookmarkTitle = cursor.getString(titleIndex);
                // maxPosition is queried anew for every row rather than once before the loop. Each
                // item gets its own id from generateUuid.
                OfflineItem bookmarkBeen = new OfflineItem((new Date()).getTime(), bookmarkTitle, bookmarkUrl, BookmarkManager2.getInstance().maxPosition("UUID_SYSTEM_ID") + OfflineItem.MAX_BYTES, "UUID_SYSTEM_ID", 1, MercuryUtils.generateUuid(), "", 0);
                ContentResolver resolver2 = fragment.getActivity().getContentResolver();
                BookmarkDao.insertBookmark(resolver2, bookmarkBeen);
            }
        }
        catch (Exception e)
        {
            // Any failure ends the loop early. Rows already inserted are not removed here, and the
            // UI step still runs with the count reached.
            return null;
        }
        finally {
            // The cursor is closed on every path, including the early return from the catch block.
            ItemDao.closeCursor(cursor);
        }
        return null;
    }

    protected void showCompletion(Void void1)
    {
        super.onPostExecute(void1);
        // bookmarkCount fills the toast placeholder. After a failure it counts the rows reached,
        // not the rows inserted.
        String message = fragment.getString(R.string.preferences_bookmark_toast_system_bookmarks_import_completed, Integer.valueOf(bookmarkCount));
        MercuryUtils.showToastMessage(message);
        if (CloudApi.isLoggedIn())
        {
            // Each sync started here creates a new Volley request queue.
            SyncUtils.startSync(MainActivity.instance, Volley.newRequestQueue(fragment.getActivity()));
        }
        progressDialog.dismiss();
    }

    protected Object doInBackground(Object aobj[])
    {
        return importSystemBookmarks((Void[])aobj);
    }

    protected void onPostExecute(Object void1)
    {
        showCompletion((Void)void1);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(fragment.getActivity(), null, fragment.getString(R.string.preferences_bookmark_dialog_message));
    }
}
