/*
 * MediaPlayer that chains a following player for gapless playback. It uses the platform's
 * setNextMediaPlayer where that method exists and otherwise starts the next player itself from its
 * own completion callback. The constructor probes for the method by reflection. In compatibility
 * mode, the next player and the caller's completion listener are only stored, and onCompletion
 * starts the former and then forwards to the latter.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.media.MediaPlayer;
import android.os.SystemClock;

class GaplessPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {

    private MediaPlayer nextPlayer;

    private boolean compatMode;

    private MediaPlayer.OnCompletionListener completionListener;

    public GaplessPlayer() {
        compatMode = true;
        try {
            // platforms without setNextMediaPlayer chain the players manually
            MediaPlayer.class.getMethod("setNextMediaPlayer", MediaPlayer.class);
            compatMode = false;
        } catch (NoSuchMethodException e) {
            compatMode = true;
            super.setOnCompletionListener(this);
        }

    }

    /**
     * In compatibility mode setOnCompletionListener must have been called before playback ends,
     * since the stored listener is invoked unconditionally.
     */
    public void onCompletion(MediaPlayer mp) {
        if (nextPlayer != null) {
            // wait to ensure the current player ends
            SystemClock.sleep(50);

            // start playing next
            nextPlayer.start();
        }
        completionListener.onCompletion(this);
    }

    @Override
    public void setNextMediaPlayer(MediaPlayer next) {
        if (compatMode) {
            nextPlayer = next;
        } else {
            super.setNextMediaPlayer(next);
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (compatMode) {
            completionListener = listener;
        } else {
            super.setOnCompletionListener(listener);
        }
    }

}
