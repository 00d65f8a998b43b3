/*
 * Replaces the standard radio button indicator with one read from the XML attributes and draws it
 * itself, centred horizontally over the view. The constructor stores the drawable and makes the
 * built-in button transparent. onDraw then positions the stored drawable on each draw.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.bravavo.mercury.R;


public class CenterAlignedRadioButton extends RadioButton{

	/**
	 * Null when the attribute is absent, in which case onDraw adds nothing.
	 */
	Drawable indicator;

	public CenterAlignedRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		//得到xml中指定的indicator
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CenterAlignedRadioButton, 0, 0);
		indicator = a.getDrawable(1);
		a.recycle();

		//清除原有的indicator，以便绘制自定义的indicator
		setButtonDrawable(android.R.color.transparent);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(indicator != null){
			// Copies the view's current state so the drawable shows its checked or pressed
			// variant.
			indicator.setState(getDrawableState());

			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int height = indicator.getIntrinsicHeight();

			int y = 0;

			// TOP or any other vertical gravity keeps y at 0; e.g. a 48px-high view with a 24px
			// indicator gives y = 12 for CENTER_VERTICAL and 24 for BOTTOM.
			switch (verticalGravity) {
			case Gravity.CENTER_VERTICAL:
				y = (getHeight() - height) / 2;
				break;

			case Gravity.BOTTOM:
				y = getHeight() - height;
				break;
			}
			//绘制一个居中的indicator
			final int width = indicator.getIntrinsicWidth();
			final int x = (getWidth() - width) / 2;
			
			indicator.setBounds(x, y, x + width, y + height);
			indicator.draw(canvas);
		}
	}

}
