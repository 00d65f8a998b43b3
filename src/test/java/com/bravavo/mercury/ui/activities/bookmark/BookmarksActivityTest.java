/*
 * Covers two bookmark flows end to end on a launched app. The first adds a bookmark through the
 * add screen, creating a new folder from it first. It then opens the bookmark list from main,
 * finds both rows by title, taps the bookmark and hands the list's result back to main to check
 * the loaded URL. The second saves a password-locked folder, changes its password through the
 * privacy edit and password screens, and reloads storage to check the saved value. Each screen is
 * built from the intent the previous one started, and results are passed back by hand with
 * receiveResult.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.bookmarks.BookmarkManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {
    @Test
    public void addedBookmarkIsListedAndOpensInTheBrowser() throws Exception {
        MainActivity main = (MainActivity) MercuryStart.launch();
        // the add screen as the function menu's "add bookmark" starts it
        Intent add = new Intent(main, BookmarksAddActivity.class).putExtra("bi", "UUID_BAR_ID")
                .putExtra("title", "Mark").putExtra("url", "http://mark.example.org/").putExtra("method", 1);
        BookmarksAddActivity adder = Robolectric.buildActivity(BookmarksAddActivity.class, add).setup().get();
        // its "new folder" form makes a folder "Moons"
        adder.findViewById(R.id.btn_new_folder).performClick();
        // Built from the intent the add screen started, so it gets whatever extras that screen
        // passes.
        BookmarksCategoryActivity folder = Robolectric.buildActivity(BookmarksCategoryActivity.class,
                shadowOf(adder).getNextStartedActivity()).setup().get();
        ((EditText) folder.findViewById(R.id.et_name)).setText("Moons");
        shadowOf(folder).clickMenuItem(R.id.action_done);
        assertTrue(folder.isFinishing());
        // The add screen is closed only after the folder screen has finished.
        shadowOf(adder).clickMenuItem(R.id.action_done);
        assertTrue(adder.isFinishing());

        main.findViewById(R.id.control_bookmark).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BookmarksActivity.class.getName(), open.getComponent().getClassName());
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, open).setup().get();
        ListView list = null;
        // The last BookmarkPage found supplies the list; if none is found, list stays null and
        // getAdapter below throws.
        for (Fragment fragment : bookmarks.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookmarkPage) {
                list = (ListView) fragment.getView().findViewById(R.id.list);
            }
        }
        ListAdapter rows = list.getAdapter();
        int mark = -1, moons = -1;
        // Each title match overwrites the index, so the last matching row wins; -1 remains when no
        // row matches.
        for (int i = 0; i < rows.getCount(); i++) {
            String title = ((OfflineItem) rows.getItem(i)).getTitle();
            mark = "Mark".equals(title) ? i : mark;
            moons = "Moons".equals(title) ? i : moons;
        }
        assertTrue(mark >= 0);
        assertTrue(moons >= 0);
        // A tap does not load the page here: the list finishes with RESULT_OK, and the URL travels
        // back to main in the result intent.
        list.performItemClick(null, mark, mark);
        assertEquals(Activity.RESULT_OK, shadowOf(bookmarks).getResultCode());

        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(bookmarks).getResultIntent());
        assertEquals("http://mark.example.org/",
                shadowOf(TabManager.getInstance().getCurrentWebView()).getLastLoadedUrl());
    }

    @Test
    public void aChangedFolderPasswordStaysAfterTheFolderIsSaved() throws Exception {
        MercuryStart.launch();
        // a folder "Vault" locked with a password
        BookmarksCategoryActivity folder = Robolectric.buildActivity(BookmarksCategoryActivity.class,
                new Intent().putExtra("bi", "UUID_BAR_ID").putExtra("method", 1)).setup().get();
        ((EditText) folder.findViewById(R.id.et_name)).setText("Vault");
        folder.findViewById(R.id.ib_lock).performClick();
        ((EditText) folder.findViewById(R.id.et_password)).setText("first1");
        shadowOf(folder).clickMenuItem(R.id.action_done);
        // Reloaded so the folder just saved is read back from storage before its id is looked up.
        BookmarkManager2.getInstance().reloadAll();
        String id = null;
        for (OfflineItem item : BookmarkManager2.getInstance().getAllItems()) {
            // The folder's id is taken from getAuthor() of the row titled Vault, with later
            // matches winning; it stays null if none is found.
            id = "Vault".equals(item.getTitle()) ? item.getAuthor() : id;
        }

        // the bookmark list's edit action on a locked folder
        CategoryPrivacyEditActivity edit = Robolectric.buildActivity(CategoryPrivacyEditActivity.class,
                new Intent().putExtra("bi", id).putExtra("title", "Vault").putExtra("method", 0)).setup().get();
        // the folder chooser is opened and left without a pick
        edit.findViewById(R.id.btn_folder).performClick();
        // The chooser's intent is taken off the queue so the next call returns the password
        // screen's intent.
        shadowOf(edit).getNextStartedActivity();
        edit.findViewById(R.id.btn_edit_pass).performClick();
        Intent change = shadowOf(edit).getNextStartedActivity();
        CategoryPasswordManagerActivity password = Robolectric.buildActivity(CategoryPasswordManagerActivity.class,
                change).setup().get();
        ((EditText) password.findViewById(R.id.et_current_password)).setText("first1");
        ((EditText) password.findViewById(R.id.et_new_password)).setText("second2");
        ((EditText) password.findViewById(R.id.et_new_password_again)).setText("second2");
        password.findViewById(R.id.btn_ok).performClick();
        assertTrue(password.isFinishing());
        // The password screen's result is handed back before done, so the edit screen saves the
        // new password.
        shadowOf(edit).receiveResult(change, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertTrue(edit.isFinishing());

        BookmarkManager2.getInstance().reloadAll();
        // The folder keeps the hash of the new password in its note, not the text itself.
        assertEquals(HashUtils.hash("second2"), BookmarkManager2.getInstance().findById(id).getNote());
    }
}
