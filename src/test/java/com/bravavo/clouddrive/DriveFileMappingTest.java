/*
 * Robolectric tests that entries from OneDrive, Google Drive and Dropbox listings map to DriveFile
 * with the right folder flag, path, name, size text and displayed date. Each date is compared with
 * the same instant formatted by the default date-time format, so the check holds whatever the test
 * machine's locale or time zone.
 */
package com.bravavo.clouddrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dropbox.client2.DropboxAPI;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.util.Date;

/**
 * How each drive's listing entries become DriveFiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DriveFileMappingTest {
    // 2015-03-04T18:20:30Z
    private static final long TIME = 1425493230000L;
    private static final String SHOWN = DateFormat.getDateTimeInstance().format(new Date(TIME));

    @Test
    public void oneDriveAlbumsAreFoldersAndIdsServeAsPaths() throws Exception {
        DriveFile album = DriveRequests.parseDriveFile(new JSONObject(
                "{\"id\":\"folder.1\",\"name\":\"Pics\",\"type\":\"album\",\"size\":1536,"
                        + "\"updated_time\":\"2015-03-04T18:20:30+0000\"}"));
        assertTrue(album.isFolder());
        assertEquals("folder.1", album.getPath());
        // 1536 bytes is 1536 / 1024 = 1.5 KB, printed with two decimals.
        assertEquals("1.50 KB", album.getSize());
        assertEquals(SHOWN, album.getDate());

        // A date string that does not parse is shown as given.
        DriveFile file = DriveRequests.parseDriveFile(new JSONObject("{\"type\":\"file\",\"updated_time\":\"soon\"}"));
        assertFalse(file.isFolder());
        assertEquals("soon", file.getDate());
    }

    @Test
    public void googleFolderMimeTypeMakesADirectory() {
        File folder = new File().setId("g1").setTitle("Docs").setMimeType("application/vnd.google-apps.folder")
                .setModifiedDate(new DateTime(TIME));
        DriveFile mapped = DriveHelper.toDriveFile(folder);
        assertTrue(mapped.isDirectory());
        assertEquals("g1", mapped.getPath());
        // No size was set on the Google file, so it shows as 0 B.
        assertEquals("0 B", mapped.getSize());
        assertEquals(SHOWN, mapped.getDate());
    }

    @Test
    public void dropboxEntryKeepsItsPathAndShowsItsDate() {
        DropboxAPI.Entry entry = new DropboxAPI.Entry();
        entry.path = "/docs/a b.txt";
        entry.size = "3 KB";
        entry.modified = "Wed, 04 Mar 2015 18:20:30 +0000";
        DriveFile mapped = DropboxFiles.toDriveFile(entry);
        assertFalse(mapped.isFolder());
        assertEquals("/docs/a b.txt", mapped.getPath());
        // The name is the path's last segment, with its space kept.
        assertEquals("a b.txt", mapped.getName());
        assertEquals(SHOWN, mapped.getDate());
    }
}
