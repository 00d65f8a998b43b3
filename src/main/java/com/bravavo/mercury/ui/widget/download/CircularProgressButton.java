/*
 * Draws a progress ring behind a TextView's text, in the text's own colour: a faint full circle
 * with an opaque arc on top whose sweep follows the clamped progress.
 */
package com.bravavo.mercury.ui.widget.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text button with a ring around it that fills clockwise with the progress, 0 to 100.
 */
public class CircularProgressButton extends TextView {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringBounds = new RectF();
	private int progress;

	public CircularProgressButton(Context context) {
		this(context, null);
	}

	public CircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Values outside 0 to 100 are clamped.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring is inset by half the stroke so the stroke is not clipped, and centred as a
		// square; for 120 by 80 px with a 6 px stroke, side is 74 and the box starts at 23, 3.
		float inset = ringPaint.getStrokeWidth() / 2;
		float side = Math.min(getWidth(), getHeight()) - 2 * inset;
		float left = (getWidth() - side) / 2;
		float top = (getHeight() - side) / 2;
		ringBounds.set(left, top, left + side, top + side);
		ringPaint.setColor(getCurrentTextColor());
		ringPaint.setAlpha(64);
		canvas.drawOval(ringBounds, ringPaint);
		ringPaint.setAlpha(255);
		// The sweep starts at the top and runs 3.6 degrees per percent, so 25 gives a quarter
		// ring.
		canvas.drawArc(ringBounds, -90, progress * 3.6f, false, ringPaint);
		super.onDraw(canvas);
	}
}
