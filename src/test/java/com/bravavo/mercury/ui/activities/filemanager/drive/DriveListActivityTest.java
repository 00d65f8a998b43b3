package com.bravavo.mercury.ui.activities.filemanager.drive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.bravavo.clouddrive.DriveFile;
import com.bravavo.clouddrive.box.BoxAuthActivity;
import com.bravavo.clouddrive.box.BoxServer;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Box drive screen against the Box stand-in server: sign in, list the root, open (download) a file, upload. */
@RunWith(RobolectricTestRunner.class)
public class DriveListActivityTest {
    private BoxServer box;

    @Before
    public void startServer() throws Exception {
        box = new BoxServer();
        System.setProperty("clouddrive.host", box.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("clouddrive.host");
        box.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DriveFile file = (DriveFile) grid.getAdapter().getItem(i);
            if (!file.isPlaceholder()) {
                names.add(file.getName());
            }
        }
        return names;
    }

    @Test
    public void signInListOpenAndUploadOnBox() throws Exception {
        box.add("0", "Docs", null);
        box.add("0", "a.txt", "hello box".getBytes("UTF-8"));
        final DriveListActivity activity = Robolectric.buildActivity(DriveListActivity.class,
                new Intent().putExtra("drive_type", DriveConstants.DRIVE_BOX)).setup().get();

        // not linked yet: the login screen; its button goes to Box's sign-in page, which returns a code
        activity.findViewById(R.id.authorize).performClick();
        Intent auth = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BoxAuthActivity.class.getName(), auth.getComponent().getClassName());
        shadowOf(activity).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("code", "c0de"));
        await(() -> DriveHelper.isBoxLinked(activity) && activity.findViewById(R.id.grid) != null
                && ((GridView) activity.findViewById(R.id.grid)).getAdapter().getCount() == 3);
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals("[Docs, a.txt]", names(grid).toString());

        // a tap on a file downloads it into the drive cache
        DriveFile file = (DriveFile) grid.getAdapter().getItem(2);
        grid.getOnItemClickListener().onItemClick(grid, null, 2, 0);
        final File cached = new File(MercuryStorage.getDriveCacheDir(), DriveHelper.buildFileName(file));
        await(cached::exists);
        assertArrayEquals("hello box".getBytes("UTF-8"), Files.readAllBytes(cached.toPath()));

        // upload a local file into the root folder
        File local = new File(activity.getCacheDir(), "up.txt");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write("uploaded".getBytes("UTF-8"));
        }
        DriveHelper.uploadToBox(activity, local, "0");
        await(() -> box.find("0", "up.txt") != null);
        assertArrayEquals("uploaded".getBytes("UTF-8"), box.contents.get(box.find("0", "up.txt")));
    }
}
