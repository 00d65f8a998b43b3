package com.bravavo.mercury.ui.widget.imageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

/**
 * Decodes a GIF into frames for GifImageView, through the platform's Movie decoder: the animation
 * is sampled every FRAME_DELAY ms, one frame per step. A still or unreadable image gives one frame.
 */
class GifDecoder {

	private static final int FRAME_DELAY = 100;

	private Movie movie;
	private int time;

	void read(byte[] bytes) {
		movie = bytes == null ? null : Movie.decodeByteArray(bytes, 0, bytes.length);
		// A new image restarts playback from time 0.
		time = 0;
	}

	int getFrameCount() {
		if (movie == null) {
			return 0;
		}
		// E.g. a 1250ms GIF gives 12 frames, and a still image with duration 0 still gives 1.
		return Math.max(1, movie.duration() / FRAME_DELAY);
	}

	/**
	 * The frame at the current time, drawn into a new bitmap.
	 */
	Bitmap getNextFrame() {
		// Also null when the movie reports no size.
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return null;
		}
		Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
		movie.setTime(time);
		movie.draw(new Canvas(frame), 0, 0);
		return frame;
	}

	void advance() {
		int duration = movie == null ? 0 : movie.duration();
		// Wraps back to the start, e.g. with duration 1250 a step goes from 1200 to 50.
		time = duration > 0 ? (time + FRAME_DELAY) % duration : 0;
	}

	int getDelay() {
		return FRAME_DELAY;
	}
}
