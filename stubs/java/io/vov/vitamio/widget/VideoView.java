// Stand-in for Vitamio's VideoView (the Vitamio video SDK is not served by any registry): the
// platform's android.widget.VideoView with Vitamio's listener types and decoder switch. The
// platform chooses its decoder itself, so the hardware-decoder flag is only kept.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	private boolean hardwareDecoder;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHardwareDecoder(boolean hardwareDecoder) {
		this.hardwareDecoder = hardwareDecoder;
	}

	public boolean isHardwareDecoder() {
		return hardwareDecoder;
	}

	public void seekTo(long msec) {
		// Cast to int for the platform: a position past Integer.MAX_VALUE ms wraps, unlike
		// Vitamio's long seek.
		super.seekTo((int) msec);
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(new MediaPlayer(mp));
			}
		});
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
		super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return listener.onError(new MediaPlayer(mp), what, extra);
			}
		});
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(new MediaPlayer(mp));
			}
		});
	}
}
