/*
 * Opens files of several extensions through FileOpener.openPath from a bare host activity. For
 * each one it checks which viewer the started intent resolves to, that its path extra carries the
 * full path, and its "type" extra. The .xls case is then run in the Word/Excel viewer on a real
 * one-cell workbook written with Apache POI, and the test reads the HTML file the web view loaded.
 * A second test opens an image, deletes the image and its folder while the viewer is paused, and
 * expects an empty pager on resume.
 */
package com.bravavo.mercury.ui.activities.filemanager.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.filemanager.document.viewer.DocumentViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.document.viewer.PdfViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.document.viewer.UnknownViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.image.viewer.ImageViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.music.MusicPlayerActivity;
import com.bravavo.mercury.ui.activities.filemanager.video.viewer.VideoViewerActivity;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A file opens in the viewer of its type; Word and Excel share one viewer told apart by "type", which shows them as HTML. */
@RunWith(RobolectricTestRunner.class)
public class FileOpenerTest {

    @Test
    public void opensEachTypeInItsViewer() throws Exception {
        // Storage is marked as mounted before any file is created under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // no browser screen in this run (an earlier test's may linger in the static)
        MainActivity.instance = null;
        File dir = new File(MercuryStorage.externalStorageDir, "opener");
        dir.mkdirs();
        // The .xls must be a real workbook because the viewer parses it later; every other case is
        // an empty file made in the loop.
        HSSFWorkbook book = new HSSFWorkbook();
        book.createSheet("budget").createRow(0).createCell(0).setCellValue("rent 420");
        FileOutputStream out = new FileOutputStream(new File(dir, "a.xls"));
        book.write(out);
        out.close();
        Intent xls = null;
        // Each row holds a file name, the viewer class expected, and the expected "type" extra,
        // where -1 is getIntExtra's default for an absent extra. Only .doc (1) and .xls (2) carry
        // one.
        Object[][] cases = {
                {"a.jpg", ImageViewerActivity.class, -1}, {"a.mp3", MusicPlayerActivity.class, -1},
                {"a.mp4", VideoViewerActivity.class, -1}, {"a.pdf", PdfViewerActivity.class, -1},
                {"a.doc", DocumentViewerActivity.class, 1}, {"a.xls", DocumentViewerActivity.class, 2},
                {"a.qqq", UnknownViewerActivity.class, -1}};
        for (Object[] c : cases) {
            File file = new File(dir, (String) c[0]);
            // For a.xls this returns false without touching the file, so the workbook written
            // above keeps its contents.
            file.createNewFile();
            FileOpener.openPath(host, file.getPath());
            Intent intent = shadowOf(host).getNextStartedActivity();
            // The intent is resolved through the package manager, so the check holds whether the
            // intent names its component or only an action.
            String viewer = host.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            assertEquals(file.getName(), ((Class<?>) c[1]).getName(), viewer);
            // The music player takes the path as "track_name" and the other viewers take it as
            // "path"; either way it must equal the full file path.
            String path = intent.hasExtra("path") ? intent.getStringExtra("path") : intent.getStringExtra("track_name");
            assertEquals(file.getPath(), path);
            assertEquals(file.getName(), c[2], intent.getIntExtra("type", -1));
            if (file.getName().equals("a.xls")) {
                xls = intent;
            }
        }
        // the Word/Excel viewer converts the sheet to HTML and shows it
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DocumentViewerActivity viewer = Robolectric.buildActivity(DocumentViewerActivity.class, xls).setup().get();
        // Drains the main looper so the callbacks queued after the conversion load the page.
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf((WebView) viewer.findViewById(R.id.wv_excel)).getLastLoadedUrl();
        // The loaded URL is a file URI; its path is read from disk and must hold the cell text.
        assertTrue(page, new String(Files.readAllBytes(new File(Uri.parse(page).getPath()).toPath()), "UTF-8").contains("rent 420"));
    }

    @Test
    public void imageViewerResumesAfterItsFolderWasRemoved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.instance = null;
        File dir = new File(MercuryStorage.externalStorageDir, "trip");
        dir.mkdirs();
        File photo = new File(dir, "a.jpg");
        photo.createNewFile();
        FileOpener.openPath(host, photo.getPath());
        ActivityController<ImageViewerActivity> viewer =
                Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // One photo in the folder gives one page.
        assertEquals(1, ((ViewPager) viewer.get().findViewById(R.id.container)).getAdapter().getCount());
        // the folder goes away while the viewer is in the background
        viewer.pause();
        photo.delete();
        dir.delete();
        // On resume the viewer has to rescan its folder; the missing folder leaves 0 pages.
        viewer.resume();
        assertEquals(0, ((ViewPager) viewer.get().findViewById(R.id.container)).getAdapter().getCount());
    }
}
