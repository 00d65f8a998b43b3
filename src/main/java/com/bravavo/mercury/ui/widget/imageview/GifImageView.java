/*
 * Plays an animated GIF by decoding frames on a background thread and posting each frame to the
 * main thread for display. setBytes builds the decoder and start sets the playing flag; the
 * playback thread starts only once both have happened, whichever comes last. The thread cycles
 * through the frames, sleeping each frame's delay, until playing is cleared or the thread field no
 * longer points to it. stop also marks a stop request, while stopThread only pauses.
 */
package com.bravavo.mercury.ui.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class GifImageView extends ImageView implements Runnable {
	
    /**
     * Bound to the main looper, so frame display and reset run on the UI thread whichever thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reads the shared frame field when it runs, so it shows whatever frame is newest at that
     * moment and skips recycled ones.
     */
    private final Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            if (GifImageView.this.frame != null && !GifImageView.this.frame.isRecycled()) {
                GifImageView.this.setImageBitmap(GifImageView.this.frame);
            }
        }
    };
    /**
     * Recycles the frame and clears the decoder, thread and stop request, returning the view to
     * its unloaded state.
     */
    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            if (GifImageView.this.frame != null && !GifImageView.this.frame.isRecycled()) {
                GifImageView.this.frame.recycle();
            }
            GifImageView.this.frame = null;
            GifImageView.this.decoder = null;
            GifImageView.this.thread = null;
            GifImageView.this.stopRequested = false;
        }
    };
    boolean stopRequested;
    Thread thread;
    Bitmap frame;
    GifDecoder decoder;
    private boolean playing;
    
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A thread starts only while playing, with a decoder present and no playback thread already
     * set, so two threads never run at once.
     */
    private boolean canPlay() {
        return this.playing && this.decoder != null && this.thread == null;
    }

    /**
     * True while playing and the calling thread is still the current playback thread.
     */
    private boolean keepPlaying() {
        return this.playing && Thread.currentThread() == this.thread;
    }

    public void start() {
        this.playing = true;
        if (this.canPlay()) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public boolean isPlaying() {
        return this.playing;
    }

    /**
     * Nulling thread makes a running loop see keepPlaying as false and exit, even when the
     * interrupt is swallowed during a sleep.
     */
    public void stopThread() {
        this.playing = false;
        if (this.thread != null) {
            this.thread.interrupt();
            this.thread = null;
        }
    }

    public void stop() {
        this.playing = false;
        this.stopRequested = true;
        this.stopThread();
    }

    @Override
    public void run() {
        // Plays unless a stop was requested; in that case it posts the reset instead.
        if (!this.stopRequested) {
            int n = this.decoder.getFrameCount();
            do {
                // For a three-frame GIF, frames 0, 1 and 2 are each shown, advanced past and slept
                // on, then the outer loop starts over while playing holds.
                for (int i = 0; i < n; ++i) {
                    if (!this.keepPlaying()) break;
                    try {
                        this.frame = this.decoder.getNextFrame();
                        if (!this.keepPlaying()) break;
                        this.handler.post(this.frameUpdater);
                    } catch (Exception e) {
                        Log.w("GifDecoderView", e);
                    }
                    if (!this.keepPlaying()) break;
                    this.decoder.advance();
                    try {
                        // An interrupt from stopThread ends the sleep early; the exception is
                        // ignored and keepPlaying decides whether to continue.
                        Thread.sleep(this.decoder.getDelay());
                    } catch (Exception e) {}
                }
            } while (this.keepPlaying());
            return;
        }
        this.handler.post(this.resetTask);
    }

    public void setBytes(byte[] bytes) {
        this.decoder = new GifDecoder();
        try {
            this.decoder.read(bytes);
        } catch (OutOfMemoryError e) {
            this.decoder = null;
            Log.e("GifDecoderView", e.getMessage(), e);
            return;
        }
        // If start was already called, playback begins here.
        if (this.canPlay()) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }
}
