/*
 * Robolectric test of a folders-only listing against a local Box server. The root folder "0" is
 * seeded with two folders and one file, and a client signs in through its auth-result path.
 * Listing with the folders flag must then return just the two folders.
 */
package com.bravavo.clouddrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bravavo.clouddrive.box.BoxCallback;
import com.bravavo.clouddrive.box.BoxClient;
import com.bravavo.clouddrive.box.BoxServer;
import com.bravavo.mercury.CloudAccount;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Box's folders-only listing against the Box stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoxApiTest {
    private BoxServer box;

    @Before
    public void startServer() throws Exception {
        box = new BoxServer();
        // Set before each test builds its client and cleared afterwards, so no other test picks up
        // this server.
        System.setProperty("clouddrive.host", box.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("clouddrive.host");
        box.stop();
    }

    @Test
    public void foldersOnlyKeepsJustTheFolders() throws Exception {
        // A null content makes an entry a folder and bytes make it a file, so the root holds two
        // folders and one file.
        box.add("0", "Docs", null);
        box.add("0", "a.txt", "hello box".getBytes("UTF-8"));
        box.add("0", "Music", null);
        BoxClient client = new BoxClient(RuntimeEnvironment.getApplication(), "id", "secret");
        // An array, so the anonymous callback can set a flag that the test thread then polls
        // through await.
        final boolean[] signedIn = new boolean[1];
        client.handleAuthResult(new Intent().putExtra("code", "c0de"), new BoxCallback() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                signedIn[0] = true;
            }
        });
        CloudAccount.await(() -> signedIn[0]);

        // Passing true asks for folders only; toList gathers the observable's items, and
        // toBlocking().single() waits for that one list.
        List<DriveFile> folders = new BoxApiBuilder().setClient(client).build().listFiles("0", true)
                .toList().toBlocking().single();

        assertEquals(2, folders.size());
        for (DriveFile folder : folders) {
            assertTrue(folder.isFolder());
        }
    }
}
