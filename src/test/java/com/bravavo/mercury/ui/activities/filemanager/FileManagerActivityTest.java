/*
 * Tests the file manager home screen and its Local tab on files created under the external storage
 * directory. The first test checks the pager's five pages and its opening on Downloads, and that
 * folders are listed before the separator and the files. It goes on to check that a folder tap
 * opens a browse of that path, that the add-folder form creates a directory listed first, and that
 * Edit's selection mode offers open-elsewhere and a drive upload in its overflow, whose Edit form
 * refuses a name with a slash. The second test changes a locked folder's password through its
 * privacy form and checks that the stored hash survives a move that does not happen. Results of
 * started activities are handed back to the fragment by hand, since Robolectric does not deliver
 * them across activities built this way.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionBarContextView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.CloudDriveStore;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.file.FileEditActivity;
import com.bravavo.mercury.ui.activities.file.FolderAddActivity;
import com.bravavo.mercury.ui.activities.file.FolderPasswordManagerActivity;
import com.bravavo.mercury.ui.activities.file.FolderPrivacyEditActivity;
import com.bravavo.mercury.ui.widget.listview.ListViewCompat;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The file manager home opens on Downloads; its Local tab browses storage, adds folders and enters selection mode,
 * where one selected file can go to a drive. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    @Test
    public void localTabListsStorageAndAddsFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = MercuryStorage.externalStorageDir;
        new File(root, "docs").mkdirs();
        new File(root, "note.txt").createNewFile();

        FileManagerActivity home = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Five pages, and the one shown first is titled Downloads.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(home.getString(R.string.filemanager_fragment_download), pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        pager.setCurrentItem(0);
        // Page 0 is the Local tab; two seconds of looper time let it load the listing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalFileFragment local = (LocalFileFragment) home.adapter.fragments.get(FileCategory.LOCAL.getLabel());
        // folders, a separator, files (other tests of this run may have left more)
        List<String> names = names(local);
        // A null name marks the separator row; the message prints the names when the order is
        // wrong.
        assertTrue(names.toString(), names.indexOf("docs") < names.indexOf(null) && names.indexOf(null) < names.indexOf("note.txt"));
        local.onItemClick(null, null, names.indexOf("docs"), 0);
        // Tapping a folder starts an activity for result that carries the folder's path in its
        // _path extra.
        assertEquals(new File(root, "docs").getPath(), shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("_path"));

        local.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_folder));
        // The add-folder menu item starts the form for result; it is built from that intent and
        // filled in.
        Intent form = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<FolderAddActivity> add = Robolectric.buildActivity(FolderAddActivity.class, form).setup();
        ((EditText) add.get().findViewById(R.id.et_name)).setText("photos");
        add.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // The form's result is passed back with request code 2, the code this fragment is given
        // for an added folder.
        local.onActivityResult(2, shadowOf(add.get()).getResultCode(), shadowOf(add.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(new File(root, "photos").isDirectory());
        // newest first
        assertEquals("photos", names(local).get(0));
        // The form must report success once the folder has been made.
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());

        // the overflow's Edit enters selection mode
        local.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListViewCompat list = (ListViewCompat) local.getView().findViewById(R.id.lv_all_files);
        // The list itself reports being in selection mode.
        assertTrue(list.isInActionMode());

        // several items here, one file selected: the overflow offers Open in other apps and the upload to a linked drive
        new CloudDriveStore(home).setDropboxToken("t");
        shadowOf(list).performItemClick(names(local).indexOf("note.txt"));
        ((ActionBarContextView) home.findViewById(R.id.action_mode_bar)).showOverflowMenu();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is the last view added to the window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews();
        // the popup's decor holds its background, which holds the list
        ListView overflow = (ListView) ((ViewGroup) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0)).getChildAt(0);
        List<String> offered = new ArrayList<String>();
        for (int i = 0; i < overflow.getCount(); i++) {
            offered.add(((MenuItem) overflow.getItemAtPosition(i)).getTitle().toString());
        }
        assertTrue(offered.toString(), offered.contains(home.getString(R.string.menu_title_open_in_other_apps))
                && offered.contains(home.getString(R.string.main_activity_context_menu_save_to_dropbox)));

        // its Edit form: a name that can't be made on disk is no success
        overflow.performItemClick(null, offered.indexOf(home.getString(R.string.speed_dial_button_edit)), 0);
        FileEditActivity edit = Robolectric.buildActivity(FileEditActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("old/note.txt");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertTrue(new File(root, "note.txt").exists());
    }

    @Test
    public void lockedFolderPasswordChangesAfterPickingAnotherParent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = MercuryStorage.externalStorageDir;
        new File(root, "safe").mkdirs();
        new File(root, "music").mkdirs();
        String key = new File(root, "safe").getPath();
        // The lock is stored as the hash of "1234" under the folder's full path as key.
        PreferenceManager2.getFolderPathStore().setFolderPath(key, HashUtils.hash("1234"));

        // the edit form of the locked folder, as the Local tab opens it once the password is given
        Intent form = new Intent().putExtra("filename", "safe").putExtra("path", root.getPath());
        FolderPrivacyEditActivity edit = Robolectric.buildActivity(FolderPrivacyEditActivity.class, form).setup().get();
        edit.findViewById(R.id.btn_folder).performClick();
        // The folder picker's result is fed back by hand, with music as the new parent.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("path", new File(root, "music").getPath()));
        // the password is changed before the move is saved
        edit.findViewById(R.id.btn_edit_pass).performClick();
        FolderPasswordManagerActivity manager = Robolectric.buildActivity(FolderPasswordManagerActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        ((EditText) manager.findViewById(R.id.et_current_password)).setText("1234");
        ((EditText) manager.findViewById(R.id.et_new_password)).setText("5678");
        ((EditText) manager.findViewById(R.id.et_new_password_again)).setText("5678");
        manager.findViewById(R.id.btn_ok).performClick();
        // The new hash is stored under the same key, since the folder has not moved yet.
        assertEquals(HashUtils.hash("5678"), PreferenceManager2.getFolderPathStore().getFolderPath(key));

        // moved from the Local tab onto a full folder of the same name, it stays, and so does its password
        new File(root, "music/safe").mkdirs();
        // A file inside makes the target folder of the same name non-empty.
        new File(root, "music/safe/song.mp3").createNewFile();
        FileManagerActivity home = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalFileFragment local = (LocalFileFragment) home.adapter.fragments.get(FileCategory.LOCAL.getLabel());
        // Edit mode, then the locked folder is selected and the move target is delivered with
        // request code 3.
        local.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListViewCompat list = (ListViewCompat) local.getView().findViewById(R.id.lv_all_files);
        shadowOf(list).performItemClick(names(local).indexOf("safe"));
        local.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("path", new File(root, "music").getPath()));
        // Waits until selection mode ends, as the sign that the move has been handled.
        CloudAccount.await(() -> !list.isInActionMode());
        assertTrue(new File(root, "safe").isDirectory());
        // The folder stayed put, so its key still holds the hash of the new password.
        assertEquals(HashUtils.hash("5678"), PreferenceManager2.getFolderPathStore().getFolderPath(key));
    }

    /**
     * Reads the fragment's adapter from position 0 until getItem returns null, collecting each
     * item's name, with null for the separator row.
     */
    private static List<String> names(FileManagerFragment2 fragment) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; fragment.adapter.getItem(i) != null; i++) {
            names.add(fragment.adapter.getItem(i).getName());
        }
        return names;
    }
}
