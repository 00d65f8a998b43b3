package com.bravavo.mercury.ui.activities.filemanager.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.filemanager.document.viewer.DocumentViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.document.viewer.PdfViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.document.viewer.UnknownViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.image.viewer.ImageViewerActivity;
import com.bravavo.mercury.ui.activities.filemanager.music.MusicPlayerActivity;
import com.bravavo.mercury.ui.activities.filemanager.video.viewer.VideoViewerActivity;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A file opens in the viewer of its type; Word and Excel share one viewer told apart by "type". */
@RunWith(RobolectricTestRunner.class)
public class FileOpenerTest {

    @Test
    public void opensEachTypeInItsViewer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // no browser screen in this run (an earlier test's may linger in the static)
        MainActivity.instance = null;
        File dir = new File(MercuryStorage.externalStorageDir, "opener");
        dir.mkdirs();
        Object[][] cases = {
                {"a.jpg", ImageViewerActivity.class, -1}, {"a.mp3", MusicPlayerActivity.class, -1},
                {"a.mp4", VideoViewerActivity.class, -1}, {"a.pdf", PdfViewerActivity.class, -1},
                {"a.doc", DocumentViewerActivity.class, 1}, {"a.xls", DocumentViewerActivity.class, 2},
                {"a.qqq", UnknownViewerActivity.class, -1}};
        for (Object[] c : cases) {
            File file = new File(dir, (String) c[0]);
            file.createNewFile();
            FileOpener.openPath(host, file.getPath());
            Intent intent = shadowOf(host).getNextStartedActivity();
            String viewer = host.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            assertEquals(file.getName(), ((Class<?>) c[1]).getName(), viewer);
            String path = intent.hasExtra("path") ? intent.getStringExtra("path") : intent.getStringExtra("track_name");
            assertEquals(file.getPath(), path);
            assertEquals(file.getName(), c[2], intent.getIntExtra("type", -1));
        }
    }
}
