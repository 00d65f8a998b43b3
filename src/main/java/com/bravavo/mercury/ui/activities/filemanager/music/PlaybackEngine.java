/*
 * Wraps the current GaplessPlayer and an optional prepared next one, and reports playback events
 * to the service as numbered Handler messages. open prepares the current player from a path or
 * content URI, and queueNext prepares a second player on the same audio session and chains it. On
 * completion, the listener either promotes the chained player or holds a wake lock and notifies
 * the handler. When the media server dies, the current player is rebuilt and a delayed message is
 * sent. setHandler must be called before any callback arrives.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;

import java.io.IOException;

class PlaybackEngine {

    Handler handler;
    final MediaPlaybackService service;

    /**
     * currentPlayer is never null; nextPlayer is set only between a successful queueNext and its
     * promotion, release or the next queueNext.
     */
    GaplessPlayer currentPlayer;
    boolean prepared;
    GaplessPlayer nextPlayer;

    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;

    public PlaybackEngine(MediaPlaybackService service) {
        super();
        this.service = service;
        currentPlayer = new GaplessPlayer();
        prepared = false;
        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A gapless handoff needs the finished player to be the current one with a next
                // player chained; that player is already playing, so the finished one is released
                // and replaced.
                if (mp == currentPlayer && nextPlayer != null) {
                    // the current track ended and the next player should
                    // already
                    // have started
                    currentPlayer.release();
                    currentPlayer = nextPlayer;
                    nextPlayer = null;
                    handler.sendEmptyMessage(7);
                } else {
                    // acquire a temporary wake lock so the device stays awake while the handlers run
                    PlaybackEngine.this.service.wakeLock.acquire(30000);
                    handler.sendEmptyMessage(1);
                    handler.sendEmptyMessage(2);
                }
            }
        };

        errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // Only a media-server death is handled: the player is rebuilt with its wake
                    // mode and message 3 follows after 2000 ms. Returning false for other errors
                    // lets MediaPlayer call the completion listener.
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        prepared = false;
                        currentPlayer.release();
                        currentPlayer = new GaplessPlayer();
                        currentPlayer.setWakeMode(PlaybackEngine.this.service, PowerManager.PARTIAL_WAKE_LOCK);
                        handler.sendMessageDelayed(handler.obtainMessage(3), 2000);
                        return true;
                    default:
                        return false;
                }
            }
        };

        currentPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
    }

    private boolean prepare(MediaPlayer player, String path) {
        try {
            // reset lets one player be reused for a new source; a failing setDataSource or prepare
            // returns false before listeners are attached or the effect broadcast is sent.
            player.reset();
            player.setOnPreparedListener(null);
            if (path.startsWith("content://")) {
                player.setDataSource(service, Uri.parse(path));
            } else {
                player.setDataSource(path);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
        } catch (IOException todo) {
            return false;
        } catch (IllegalArgumentException todo) {
            return false;
        }
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);

        Intent i = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        // The session id comes from the current player, which queueNext also gives the next
        // player, so both announce the same effect session.
        i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
        i.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, service.getPackageName());
        service.sendBroadcast(i);
        return true;
    }

    public long seek(long whereto) {
        // The position is truncated to int milliseconds, and the requested value is returned
        // rather than the player's actual position.
        currentPlayer.seekTo((int) whereto);
        return whereto;
    }

    public void setVolume(float vol) {
        currentPlayer.setVolume(vol, vol);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void open(String path) {

        prepared = prepare(currentPlayer, path);

        if (prepared) {
            // Passing null releases any player chained for the previous track, so a newly opened
            // track starts with nothing queued.
            queueNext(null);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        currentPlayer.start();
    }

    public void queueNext(final String path) {

        // Unchains first so the current player never points at a player that is about to be
        // released.
        currentPlayer.setNextMediaPlayer(null);
        if (nextPlayer != null) {
            nextPlayer.release();
            nextPlayer = null;
        }

        if (path == null) {
            return;
        }

        nextPlayer = new GaplessPlayer();
        nextPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
        nextPlayer.setAudioSessionId(getAudioSessionId());
        if (prepare(nextPlayer, path)) {
            currentPlayer.setNextMediaPlayer(nextPlayer);
        } else {
            // failed to open next, fall back to the regular transition
            nextPlayer.release();
            nextPlayer = null;
        }
    }

    public void reset() {
        currentPlayer.reset();
        prepared = false;
    }

    public void release() {
        reset();
        currentPlayer.release();
    }

    public void pause() {
        currentPlayer.pause();
    }

    public long getDuration() {
        return currentPlayer.getDuration();
    }

    public long getPosition() {
        return currentPlayer.getCurrentPosition();
    }

    public int getAudioSessionId() {
        return currentPlayer.getAudioSessionId();
    }
}
