package com.bravavo.mercury.ui.activities.filemanager.music;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * {@code Handler} which loads album art on its looper and posts the bitmap
 * to the activity's UI handler.
 */

public class AlbumArtHandler extends Handler {

    long lastTrackId = -1;
    final MusicPlayerActivity activity;

    public AlbumArtHandler(MusicPlayerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        long trackId = ((ArtRequest) msg.obj).trackId;
        long albumId = ((ArtRequest) msg.obj).albumId;

        // Every message must carry an ArtRequest, since it is cast before the what check. Only
        // message 3 is handled, and it is skipped for the track loaded last unless trackId is
        // negative.
        if (msg.what == 3 && (lastTrackId != trackId || trackId < 0)) {

            // replace pending results with a delayed empty one
            Message delay = activity.uiHandler.obtainMessage(4, null);
            activity.uiHandler.removeMessages(4);
            activity.uiHandler.sendMessageDelayed(delay, 300);

            Bitmap artwork = MediaLoader.getAlbumArt(activity, trackId, albumId, false);
            if (artwork == null) {
                // try not to return null
                artwork = MediaLoader.loadAlbumArt(activity, trackId, -1);
                // Fallback art is recorded as track -1, so the next request for this track loads
                // again.
                trackId = -1;
            }
            if (artwork != null) {
                Message msg2 = activity.uiHandler.obtainMessage(4, artwork);
                activity.uiHandler.removeMessages(4);
                activity.uiHandler.sendMessage(msg2);
            }

            lastTrackId = trackId;
        }
    }
}
