package com.bravavo.mercury.ui.widget.chart;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravavo.mercury.utils.FileSizeFormatter;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * Shows a number followed by its unit, each at its own size relative to the view's text size, and
 * can count the number up from zero.
 */
public class UnitTextView extends TextView {

	private Integer value;
	private int valueSize = 1;
	private String unitText = "";
	private int unitSize = 1;
	private AnimatorListener listener;
	private ValueAnimator animator;

	public UnitTextView(Context context) {
		super(context);
	}

	public UnitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(Integer value, int relativeSize) {
		this.value = value;
		this.valueSize = relativeSize;
		// Shows the final value at once; animateValue then counts up to it.
		show(value);
	}

	public void setUnitText(String unitText, int relativeSize) {
		this.unitText = unitText == null ? "" : unitText;
		this.unitSize = relativeSize;
		// Redrawn with the stored value, so the unit can be set before or after the number.
		show(value);
	}

	public void setListener(AnimatorListener listener) {
		this.listener = listener;
	}

	/**
	 * Counts from 0 to the value in one second; a null or zero value is shown as it is.
	 */
	public void animateValue() {
		if (animator != null) {
			// A count still running is stopped so that two animators never write the text.
			animator.cancel();
		}
		if (value == null || value == 0) {
			// Nothing to count, but the cancel above has still stopped any earlier count.
			return;
		}
		animator = ValueAnimator.ofInt(0, value);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				show((Integer) animation.getAnimatedValue());
			}
		});
		if (listener != null) {
			// The listener is read now, so setting one later does not reach this count.
			animator.addListener(listener);
		}
		animator.setDuration(1000);
		animator.start();
	}

	private void show(Integer number) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		// With no value, only the unit is shown.
		if (number != null) {
			text.append(String.valueOf(number));
			FileSizeFormatter.setRelativeSize(text, valueSize, 0, text.length());
		}
		// The unit's span starts after the number. E.g. 1234 followed by MB spans 4 to 6.
		int start = text.length();
		text.append(unitText);
		FileSizeFormatter.setRelativeSize(text, unitSize, start, text.length());
		setText(text);
	}
}
