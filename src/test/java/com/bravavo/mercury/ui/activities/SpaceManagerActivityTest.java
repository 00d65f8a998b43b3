/*
 * Puts one file in the image cache and one in the web-archive cache, changes two rows of the space
 * manager's list, presses clear and checks which file is gone.
 */
package com.bravavo.mercury.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The space manager clears the cache categories ticked, and only those. */
@RunWith(RobolectricTestRunner.class)
public class SpaceManagerActivityTest {

    @Test
    public void clearsTickedCategoriesOnly() throws Exception {
        // Storage must read as mounted before the cache directories are asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File image = new File(MercuryStorage.getCachesDir(), "a.png");
        File archive = new File(MercuryStorage.getWebArchiveCacheDir(), "page.mht");
        assertTrue(image.createNewFile() && archive.createNewFile());

        SpaceManagerActivity screen = Robolectric.buildActivity(SpaceManagerActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // rows follow preference_spacemanager: file, image, cookies, archive, app data (ticked at start)
        list.performItemClick(null, 1, 0);
        // Row 1 ticks images and row 4 unticks app data, which starts ticked; archive row 3 is
        // left alone, so only the image file should go.
        list.performItemClick(null, 4, 0);
        screen.findViewById(R.id.btn_clear).performClick();
        // Clearing gets three seconds of main-looper time before the files are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(image.exists());
        assertTrue(archive.exists());
    }
}
