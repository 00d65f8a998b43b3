/*
 * Draws a circular badge: one oval layer tinted to the requested color, with optional white bold
 * text centered on it. The badge is square, with its size set by create, and drops to alpha 160
 * while pressed.
 */
package com.bravavo.mercury.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;

public class BadgeDrawable extends LayerDrawable {
	
	private final String text;
	private final Paint paint;
	/**
	 * Edge length in pixels. It is returned as both intrinsic width and height, and half of it is
	 * the text size.
	 */
	private final int size;
	
	private BadgeDrawable(Drawable[] layers, String text, int size) {
		super(layers);
		this.text = text;
		this.size = size;
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(size * 0.5f);
	}

	public static BadgeDrawable create(int argb, String text, int size) {
		Drawable frame = new ShapeDrawable(new OvalShape());
		// SRC_IN keeps the oval's shape but replaces its pixels with argb, so the circle is filled
		// with that color.
		frame.setColorFilter(argb, PorterDuff.Mode.SRC_IN);
		return new BadgeDrawable(new Drawable[]{ frame}, text, size);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (!TextUtils.isEmpty(text)) {
			// Text alignment is CENTER, so half the width places the middle of the text at the
			// badge's middle.
			int xPos = getIntrinsicWidth() / 2;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Centers the text vertically: top is negative and bottom positive. With size 40, top
			// -20 and bottom 5, the baseline is (40 - (-15)) / 2 = 27.
			int yPos = (getIntrinsicHeight() - (int) (fm.bottom + fm.top)) / 2;
			canvas.drawText(text, xPos, yPos, paint);
		}
	}


	@Override
	public int getIntrinsicHeight() {
		return size; 
	}
	
	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
    public boolean isStateful()
    {
        return true;
    }
	
	@Override
    protected boolean onStateChange(int[] state)
    {
        // Later entries win: a state array holding pressed and then enabled ends at alpha 255.
        for (int i : state)
        {
            if (i == android.R.attr.state_pressed)
            {
                setAlpha(160);
            } else if (i == android.R.attr.state_enabled) {
            	setAlpha(255);
            }
        }
 
        return true;
 
    }
	
}
