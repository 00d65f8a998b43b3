/*
 * An ImageView that draws a number over its image, positioned inside a circle area whose size
 * scales with screen density. dispatchDraw draws the image first and then the number, unless the
 * number is -1; setNumber and setTextColor call invalidate so the change gets redrawn.
 */
package com.bravavo.mercury.ui.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NumericImageView extends ImageView {

	private int number = -1;
	private int textColor = Color.WHITE;
	private float textSize;
	private float circleSize;
	 
	public NumericImageView(Context context) {
		super(context);
		initSizes();
	}
	
	public NumericImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSizes();
	}
	
	public NumericImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSizes();
	}
	
	private void initSizes() {
		// 12 and 32 are density-independent sizes; at density 2.0 they become 24 and 64 pixels.
		float scale = getResources().getDisplayMetrics().density;
		textSize = 12 * scale;
		circleSize = 32 * scale;
	}
	
	private void drawNumber(Canvas canvas) {
		String tmp;
		// Values under 100 are shown as they are, so 7 shows "7" and 150 shows "N"; negative
		// values other than -1 also display, for example "-5".
		if (number < 100) {
			tmp = String.valueOf(number);
		} else {
			tmp = "N";
		}
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		
		Rect bounds = new Rect();
		paint.getTextBounds(tmp, 0, tmp.length(), bounds);
		float dx = paint.measureText(tmp);
		float dy = bounds.height();

		// Centers the circle box in the view, then offsets by 59/128 of its width minus half the
		// text width. For example, width 100, circle 64 and text 10 give (100-64-10)/2 + 29.5 =
		// 42.5.
		dx = (getMeasuredWidth() - circleSize - dx)/2 + circleSize * 59/128;
		// The value is a baseline, so adding the text height places the glyphs around 75/128 of
		// the way down the circle.
		dy = (getMeasuredHeight() - circleSize + dy)/2 + circleSize * 75/128;
		
		canvas.drawText(tmp, dx, dy, paint);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (number != -1) {
			drawNumber(canvas);
		}
	}
	
	/** get the number drawn over the image. */
	public int getNumber() {
		return this.number;
	}

	/** set the number, values below 100 are displayed as they are, larger ones display "N"; -1 hides the number. */
	public void setNumber(int number) {
		this.number = number;
		invalidate();
	}
	
	/** text color of number */
	public void setTextColor(int color) {
		this.textColor = color;
		invalidate();
	}
}
