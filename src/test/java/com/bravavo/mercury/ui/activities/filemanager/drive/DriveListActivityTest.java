/*
 * Drives the drive screen through sign-in, root listing, download and upload for each cloud drive
 * type, with the drive clients sent to local servers through the "clouddrive.host" system
 * property. Each part seeds its server with one folder and one file, waits until the grid shows
 * them, and then checks that the uploaded bytes reached the server. The Box server is created
 * before each test and stopped after it. The other drives' servers are started and stopped inline,
 * one after another, and each one resets the property before its screen is built. The session
 * cache and the upload manager keep static state across tests, so the second Box test clears both
 * when it ends.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import static com.bravavo.mercury.CloudAccount.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.bravavo.clouddrive.DriveFile;
import com.bravavo.clouddrive.box.BoxAuthActivity;
import com.bravavo.clouddrive.box.BoxServer;
import com.bravavo.clouddrive.dropbox.DropboxServer;
import com.bravavo.clouddrive.googledrive.GoogleDriveServer;
import com.bravavo.clouddrive.onedrive.OneDriveServer;
import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drive screens against the drives' stand-in servers: on Box sign in, list the root, open (download) a file,
 * upload; on Dropbox, OneDrive and Google Drive sign in, list the root and upload.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveListActivityTest {
    private BoxServer box;

    @Before
    public void startServer() throws Exception {
        box = new BoxServer();
        // This must be set before any drive screen is built, because the drive clients are
        // expected to read the host from this property.
        System.setProperty("clouddrive.host", box.url());
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so no later test in the same JVM inherits a host that
        // points at a dead server.
        System.clearProperty("clouddrive.host");
        box.stop();
    }

    /**
     * Collects the names of the grid's real entries in adapter order and skips the placeholder
     * item; a grid of placeholder, Docs and a.txt gives [Docs, a.txt].
     */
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

    /** Waits for the drive screen's listing (two items and the placeholder) and gives the names. */
    private static String listed(final DriveListActivity activity) throws Exception {
        // Polls because the listing arrives asynchronously; the grid may not be inflated yet, so
        // the null check comes before the cast. A count of 3 means the two seeded entries plus the
        // placeholder.
        await(() -> activity.findViewById(R.id.grid) != null
                && ((GridView) activity.findViewById(R.id.grid)).getAdapter().getCount() == 3);
        return names((GridView) activity.findViewById(R.id.grid)).toString();
    }

    /**
     * Runs the screen through create, start and resume, with the drive chosen by the "drive_type"
     * extra.
     */
    private static DriveListActivity open(int driveType) {
        return Robolectric.buildActivity(DriveListActivity.class, new Intent().putExtra("drive_type", driveType))
                .setup().get();
    }

    @Test
    public void signInListOpenAndUploadOnBox() throws Exception {
        // "0" is the parent id used for the root on this server; a null body makes a folder, and
        // bytes make a file.
        box.add("0", "Docs", null);
        box.add("0", "a.txt", "hello box".getBytes("UTF-8"));
        final DriveListActivity activity = Robolectric.buildActivity(DriveListActivity.class,
                new Intent().putExtra("drive_type", DriveConstants.DRIVE_BOX)).setup().get();

        // not linked yet: the login screen; its button goes to Box's sign-in page, which returns a code
        activity.findViewById(R.id.authorize).performClick();
        // The authorize click must start Box's sign-in screen for a result; the test then plays
        // that screen's answer by returning a code.
        Intent auth = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BoxAuthActivity.class.getName(), auth.getComponent().getClassName());
        shadowOf(activity).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("code", "c0de"));
        // Waits for both the stored link and the listing, because the code exchange and the root
        // fetch run off the main thread.
        await(() -> DriveHelper.isBoxLinked(activity) && activity.findViewById(R.id.grid) != null
                && ((GridView) activity.findViewById(R.id.grid)).getAdapter().getCount() == 3);
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals("[Docs, a.txt]", names(grid).toString());

        // a tap on a file downloads it into the drive cache
        DriveFile file = (DriveFile) grid.getAdapter().getItem(2);
        // The click listener is called directly with a null view and id 0, so the screen must pick
        // the item by position alone.
        grid.getOnItemClickListener().onItemClick(grid, null, 2, 0);
        // The expected cache name comes from the same helper the screen uses, so the test does not
        // depend on the naming scheme.
        final File cached = new File(MercuryStorage.getDriveCacheDir(), DriveHelper.buildFileName(file));
        await(cached::exists);
        assertArrayEquals("hello box".getBytes("UTF-8"), Files.readAllBytes(cached.toPath()));

        // upload a local file into the root folder
        File local = new File(activity.getCacheDir(), "up.txt");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write("uploaded".getBytes("UTF-8"));
        }
        // Uploads through the helper, not the screen, with root "0" as the target parent.
        DriveHelper.uploadToBox(activity, local, "0");
        // The server's index is polled because the upload runs in the background.
        await(() -> box.find("0", "up.txt") != null);
        assertArrayEquals("uploaded".getBytes("UTF-8"), box.contents.get(box.find("0", "up.txt")));
    }

    @Test
    public void aFileOfATypeWithoutAMimeTypeUploadsToBox() throws Exception {
        final DriveListActivity activity = open(DriveConstants.DRIVE_BOX);
        activity.findViewById(R.id.authorize).performClick();
        Intent auth = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("code", "c0de"));
        // Only the link is awaited here, because this test needs no listing.
        await(() -> DriveHelper.isBoxLinked(activity));

        // Android knows no MIME type for ".log"
        File local = new File(activity.getCacheDir(), "notes.log");
        Files.write(local.toPath(), "uploaded".getBytes("UTF-8"));
        DriveHelper.uploadToBox(activity, local, "0");
        await(() -> box.find("0", "notes.log") != null);
        assertArrayEquals("uploaded".getBytes("UTF-8"), box.contents.get(box.find("0", "notes.log")));
        // the session cache and the upload manager's client are static: the next test signs in to its own server
        DriveSessionCache.remove(DriveConstants.DRIVE_BOX);
        ReflectionHelpers.setStaticField(DriveUploadManager.class, "instance", null);
    }

    @Test
    public void signInListAndUploadOnDropboxOneDriveAndGoogleDrive() throws Exception {
        // One local file feeds all three uploads below.
        final byte[] uploaded = "uploaded".getBytes("UTF-8");
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.txt");
        Files.write(local.toPath(), uploaded);

        // Dropbox: the sign-in leaves for Dropbox's page; back in the app the screen takes up the session
        final DropboxServer dropbox = new DropboxServer();
        dropbox.add("/Docs", null);
        dropbox.add("/a.txt", "hello".getBytes("UTF-8"));
        // The host is switched before the Dropbox screen is built, so its client reaches this
        // server and not the Box one from @Before.
        System.setProperty("clouddrive.host", dropbox.url());
        ActivityController<DriveListActivity> controller = Robolectric.buildActivity(DriveListActivity.class,
                new Intent().putExtra("drive_type", DriveConstants.DRIVE_DROPBOX)).setup();
        controller.get().findViewById(R.id.authorize).performClick();
        // No result intent is delivered here; the pause and resume cycle alone has to make the
        // screen finish sign-in and list the root.
        controller.pause().resume();
        assertEquals("[Docs, a.txt]", listed(controller.get()));
        // Dropbox addresses files by path, so an upload to "/" must land at "/up.txt".
        DriveHelper.uploadToDropbox(controller.get(), local, "/");
        await(() -> dropbox.contents.containsKey("/up.txt"));
        assertArrayEquals(uploaded, dropbox.contents.get("/up.txt"));
        // Stopped before the next drive's server is created, since each part reuses the same host
        // property.
        dropbox.stop();

        // OneDrive: the Live sign-in answers at once
        final OneDriveServer oneDrive = new OneDriveServer();
        oneDrive.add(OneDriveServer.ROOT, "Docs", null);
        oneDrive.add(OneDriveServer.ROOT, "a.txt", "hello".getBytes("UTF-8"));
        System.setProperty("clouddrive.host", oneDrive.url());
        DriveListActivity activity = open(DriveConstants.DRIVE_ONE_DRIVE);
        activity.findViewById(R.id.authorize).performClick();
        // No result is delivered for OneDrive; the authorize click alone leads to the listing.
        assertEquals("[Docs, a.txt]", listed(activity));
        // The target "me/skydrive" must reach the server's ROOT folder, as the lookup below
        // checks.
        DriveHelper.uploadToOneDrive(activity, local, "me/skydrive");
        await(() -> oneDrive.find(OneDriveServer.ROOT, "up.txt") != null);
        assertArrayEquals(uploaded, oneDrive.contents.get(oneDrive.find(OneDriveServer.ROOT, "up.txt")));
        oneDrive.stop();

        // Google Drive: Link picks one of the device's Google accounts
        final GoogleDriveServer google = new GoogleDriveServer();
        google.add("root", "Docs", GoogleDriveServer.FOLDER, null);
        google.add("root", "a.txt", "text/plain", "hello".getBytes("UTF-8"));
        System.setProperty("clouddrive.host", google.url());
        // Adds one account of type "com.google" to the shadowed AccountManager, so the account
        // picker has an account to return.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("me@gmail.com", "com.google"));
        activity = open(DriveConstants.DRIVE_GOOGLE_DRIVE);
        activity.findViewById(R.id.authorize).performClick();
        // Link must open the account picker for a result; the answer names the account through
        // KEY_ACCOUNT_NAME.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@gmail.com"));
        assertEquals("[Docs, a.txt]", listed(activity));
        DriveHelper.uploadToGoogleDrive(activity, local, "root");
        await(() -> google.find("root", "up.txt") != null);
        assertArrayEquals(uploaded, google.contents.get(google.find("root", "up.txt")));
        // Only this server is stopped here; the Box server from @Before is stopped in @After.
        google.stop();
    }
}
