// Stand-in for Vitamio's MediaPlayer (the Vitamio video SDK is not served by any registry): the
// callbacks of io.vov.vitamio.widget.VideoView, which plays through android.media.MediaPlayer.
package io.vov.vitamio;

public class MediaPlayer {

	/** The platform player that does the work. */
	public final android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
