/*
 * Plays one track through MediaPlaybackService, bound from MusicPlayerActivity, then pauses it
 * with the play button. Track metadata is registered with ShadowMediaPlayer, and a "media"
 * provider answers the storage-id query. bindService is routed to a service instance the test
 * created, so the test asserts on the same service the screen controls. It checks the play state,
 * the queue, the title shown and the formatted total time.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravavo.mercury.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player screen hands the track it was opened with to MediaPlaybackService, which plays it. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

    @Test
    public void playsTrackAndPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String track = "/sdcard/Music/song.mp3";
        // the device's decoder: a two minute track
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(120000, 0));
        // the device's media store answers the card id the saved queue is kept under
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[] {"fsid"});
                c.addRow(new Object[] {7});
                return uri.getPath().endsWith("fs_id") ? c : null;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // The service is only created, not started; the screen reaches it through the binding
        // registered next.
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class).create().get();
        // Any bindService call for this component gets this service's own binder, so the screen
        // and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.onBind(new Intent()));

        Intent intent = new Intent("com.bravavo.mercury.PLAYBACK_VIEWER").putExtra("track_name", track);
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        // Lets one second of looper time pass so the bind callback, preparation and playback start
        // can all run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(service.isPlaying());
        // The queue must hold exactly the one track that came in the intent.
        assertEquals(Arrays.asList(track), service.getQueue());
        assertEquals("song.mp3", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2:00", ((TextView) player.findViewById(R.id.tv_total_time)).getText().toString());

        // The same button toggles playback, so a click while playing must pause.
        player.findViewById(R.id.ib_play).performClick();
        assertFalse(service.isPlaying());
    }
}
