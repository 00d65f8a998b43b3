/*
 * Tests the file manager's category pages, each reached by open() through the home screen's
 * Categories tab. MediaStoreProvider is registered under the media authority, so the rows each
 * test inserts through the content resolver land in one in-memory SQLite table that the pages then
 * query. The Images test selects both images in Edit mode, checks that the share goes to a
 * registered multi-image receiver with both row URIs, and deletes one image and undoes it. The
 * Music test switches between the list and the grid, and the Apps test sorts by date in both
 * directions. idle() advances the main looper by one second after each UI step so posted work and
 * loads complete.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Images;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.FileItem;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.music.MediaPlaybackService;
import com.bravavo.mercury.ui.widget.listview.ListViewCompat;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job 30: the categories page opens Images; Edit selects, share sends the images, a delete can be undone.
 * Music shows its list or its grid, as switched. Apps sorts by date both ways.
 */
@RunWith(RobolectricTestRunner.class)
// wide enough for the action mode's share and delete buttons
@Config(qualifiers = "w500dp-h800dp")
public class FileCategoriesTest {

    /** Android's media store: image rows in an in-memory table, queried with the caller's SQL; the card id. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Created in onCreate and used by every call below; being in memory only, it starts empty
         * each time the provider is set up.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // _id is already declared as the primary key, so it is cut out of the joined
            // projection, e.g. "a,_id,b" becomes "a,b".
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY,"
                    + TextUtils.join(",", FileItem.projection).replace(",_id,", ",") + ")");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any path ending in fs_id gets a single-row, single-column cursor.
            if (uri.getPath().endsWith("fs_id")) {
                // the card id the music player keeps its queue under
                return db.rawQuery("SELECT 7", null);
            }
            // Image paths and the files path "/external/file" both read the same table with the
            // caller's projection, selection and order; any other path gets null.
            return uri.getPath().matches("/external/(images/|file).*") ? db.query("images", projection, selection, args, null, null, order) : null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The uri is not checked: every insert goes into the one table, and the returned uri
            // is the given one with the new row id appended, which is what the image test later
            // compares with the shared URIs.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Like update, this ignores the uri and acts on the whole table through the caller's
            // selection.
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void imagesPageSelectsSharesAndUndoesDelete() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTask work runs inline on the calling thread, so loads finish inside idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered under the media authority so MediaStore URIs resolve to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = new File(MercuryStorage.externalStorageDir, "DCIM");
        dir.mkdirs();
        HashSet<Uri> rows = new HashSet<Uri>();
        File[] files = {new File(dir, "a.jpg"), new File(dir, "b.jpg")};
        for (File file : files) {
            // Empty files on disk, so their survival can be checked once the page is left.
            new FileOutputStream(file).close();
            ContentValues row = new ContentValues();
            row.put(Images.ImageColumns.DATA, file.getPath());
            row.put(Images.ImageColumns.TITLE, file.getName());
            // seconds: 2023-11-14 12:00 UTC
            row.put(Images.ImageColumns.DATE_MODIFIED, 1699963200L);
            // The row URIs returned by insert are kept as the set the share must carry.
            rows.add(RuntimeEnvironment.getApplication().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, row));
        }

        // an app that takes several images
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.packageName = app.activityInfo.applicationInfo.packageName = "org.example.gallery";
        app.activityInfo.name = "org.example.gallery.Send";
        app.nonLocalizedLabel = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"), app);

        ActivityController<FMCategoryActivity> page = open(FileCategory.IMAGE);
        ListView list = (ListView) page.get().findViewById(R.id.lv_image);
        assertEquals(2, list.getCount());
        // Only a prefix is checked: 12:00 UTC on the 14th is the 14th or 15th in any time zone
        // from UTC-12 to UTC+14, and both start with "2023-11-1".
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_date)).getText().toString().startsWith("2023-11-1"));

        // Edit turns on selection mode; idle lets it come up before rows are clicked.
        shadowOf(page.get()).clickMenuItem(R.id.action_edit);
        idle();
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        assertTrue(((ListViewCompat) list).isInActionMode());
        // Lets the action mode lay out its share and delete buttons, which the wide screen
        // configured above leaves room for.
        idle();
        page.get().findViewById(R.id.menu_share).performClick();
        Intent share = shadowOf(page.get()).getNextStartedActivity();
        // The started intent must name the registered activity, and its stream extra must hold
        // exactly the inserted URIs, compared as sets so order does not matter.
        assertEquals(app.activityInfo.name, share.getComponent().getClassName());
        ArrayList<Uri> sent = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(rows, new HashSet<Uri>(sent));

        // one image stays selected: delete it, then Undo; leaving the page deletes nothing
        shadowOf(list).performItemClick(0);
        page.get().findViewById(R.id.menu_delete).performClick();
        // Confirms the delete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The row leaves the list at once, while the message bar offers an undo.
        assertEquals(1, list.getCount());
        assertEquals(page.get().getString(R.string.vtoast_file_delete_redo_text),
                ((TextView) page.get().findViewById(R.id.message_textview)).getText().toString());
        Button undo = (Button) page.get().findViewById(R.id.button);
        assertEquals(page.get().getString(R.string.vtoast_file_delete_redo_button), undo.getText().toString());
        // Undo brings the row back.
        undo.performClick();
        idle();
        assertEquals(2, list.getCount());
        // Pausing the page after the undo must leave both files on disk.
        page.pause();
        assertTrue(files[0].exists() && files[1].exists());
    }

    @Test
    public void musicPageShowsTheListOrTheGrid() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Binding to MediaPlaybackService returns the binder of a real, created instance, so the
        // music page can connect to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlaybackService.class),
                Robolectric.buildService(MediaPlaybackService.class).create().get().onBind(new Intent()));
        FMCategoryActivity page = open(FileCategory.MUSIC).get();
        // no music: each shows its empty view, so their pages are compared
        View list = (View) page.findViewById(R.id.lv_music).getParent();
        View grid = (View) page.findViewById(R.id.gv_music).getParent();
        boolean listShown = list.isShown();
        // Exactly one of the two is shown at the start.
        assertTrue(listShown != grid.isShown());
        // the Grid/List switch shows the other one only, and back
        for (int i = 0; i < 2; i++) {
            shadowOf(page).clickMenuItem(R.id.action_display);
            idle();
            listShown = !listShown;
            assertTrue(list.isShown() == listShown && grid.isShown() != listShown);
        }
    }

    @Test
    public void appsPageSortsByDate() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = new File(MercuryStorage.externalStorageDir, "Download");
        dir.mkdirs();
        // seconds: the older one in 2020, the newer one in 2023
        for (String name : new String[] {"old.apk", "new.apk"}) {
            File file = new File(dir, name);
            new FileOutputStream(file).close();
            ContentValues row = new ContentValues();
            row.put(Files.FileColumns.DATA, file.getPath());
            // Each file gets its own modification time, so the two date orders differ.
            row.put(Files.FileColumns.DATE_MODIFIED, name.equals("old.apk") ? 1600000000L : 1699963200L);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Files.getContentUri("external"), row);
        }
        FMCategoryActivity page = open(FileCategory.APK).get();
        ListView list = (ListView) page.findViewById(R.id.lv_file);
        // the sort menu's "Date (oldest first)", then "Date (newest first)"
        for (String first : new String[] {"old.apk", "new.apk"}) {
            shadowOf(page).clickMenuItem(R.id.action_order);
            ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
            // Positions 2 and 3 of the sort dialog's list are the two date orders named above.
            int which = first.equals("old.apk") ? 2 : 3;
            choices.performItemClick(null, which, which);
            idle();
            // Only the end of the title is compared, against the file name.
            assertTrue(((BaseItem) list.getAdapter().getItem(0)).getTitle().endsWith(first));
        }
    }

    /** From the file manager's Categories tab. */
    private static ActivityController<FMCategoryActivity> open(FileCategory category) {
        // Builds the home screen and moves its pager to the Categories tab, whose index is its
        // place in secondaryCategories.
        FileManagerActivity home = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        pager.setCurrentItem(FileCategory.secondaryCategories.indexOf(FileCategory.CATEGORIES));
        idle();
        // The adapter's fragments are keyed by tab label.
        ListView categories = (ListView) home.adapter.fragments.get(FileCategory.CATEGORIES.getLabel()).getView().findViewById(R.id.list);
        // The row position is the category's place in primaryCategories.
        categories.performItemClick(null, FileCategory.primaryCategories.indexOf(category), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        // Builds the category page from the intent the home screen started, since Robolectric does
        // not launch it by itself.
        ActivityController<FMCategoryActivity> page = Robolectric.buildActivity(FMCategoryActivity.class, open).setup();
        idle();
        return page;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
