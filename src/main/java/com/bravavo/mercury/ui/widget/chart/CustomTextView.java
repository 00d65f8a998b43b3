/*
 * TextView that counts up from 0 to a stored number over one second using the nineoldandroids
 * ValueAnimator. setValueText must run first: it stores the value, builds the ChartValue whose
 * scale and amount startAnimation reads, and shows "0" as the starting frame. The static helpers
 * map a raw int to a magnitude bucket and to a short display number.
 */
package com.bravavo.mercury.ui.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

public class CustomTextView extends TextView {

	private ValueAnimator animator;
	private int value = 0;
	/**
	 * Null until setValueText runs; startAnimation dereferences it without a check.
	 */
	ChartValue chartValue;

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * For THOUSAND and TEN_THOUSAND, the first two digits are joined around a point, so 4321 gives
	 * "4.3" and then 4.3f. For TEN_TEN_THOUSAND, the division runs in int arithmetic before
	 * widening, so 256000 gives 25.0f. Any other scale returns 0.
	 */
	static float toDisplayFloat(int value, NumberScale numberScale) {
		float ret = 0;
		if (numberScale == NumberScale.THOUSAND
				|| numberScale == NumberScale.TEN_THOUSAND) {
			String valStr = "" + value;
			ret = Float.valueOf(valStr.charAt(0) + "." + valStr.charAt(1));
		} else if (numberScale == NumberScale.TEN_TEN_THOUSAND) {
			ret = value / 10000;
		}
		return ret;
	}

	/**
	 * Buckets are 0-999 HUNDARD, 1000-9999 THOUSAND, 10000-99999 TEN_THOUSAND, 100000-999999
	 * TEN_TEN_THOUSAND, negatives UNKOWN, and 1000000 or more MAX.
	 */
	static NumberScale scaleOf(int value) {
		NumberScale scale;
		if (value <= 999 && value >= 0)
			scale = NumberScale.HUNDARD;
		else if (value > 999 && value <= 9999)
			scale = NumberScale.THOUSAND;
		else if (value > 9999 && value <= 99999)
			scale = NumberScale.TEN_THOUSAND;
		else if (value > 99999 && value <= 999999)
			scale = NumberScale.TEN_TEN_THOUSAND;
		else if (value < 0)
			scale = NumberScale.UNKOWN;
		else
			scale = NumberScale.MAX;
		return scale;
	}

	private void cancelAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	public void startAnimation() {
		int fromVal = 0;
		NumberScale numberScale = chartValue.scale;
		// Zero and the UNKOWN and MAX scales skip animating. MAX shows "Max"; the others keep the
		// current text, which is "0" after setValueText.
		if (value == 0 || numberScale == NumberScale.UNKOWN
				|| numberScale == NumberScale.MAX) {
			cancelAnimator();
			if (numberScale == NumberScale.MAX) {
				setText("Max");
			}
			return;
		}

		float fromValF = 0.0f;

		// Any running count is cancelled first, so two animators never write the text at once.
		cancelAnimator();

		/*
		 * Configure computation
		 */

		if (numberScale == NumberScale.THOUSAND
				|| numberScale == NumberScale.TEN_THOUSAND) {
			animator = ValueAnimator.ofFloat(fromValF, chartValue.amount);
			animator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					// %.1f follows the default locale, so the decimal separator may be a comma.
					setText(String.format("%.1f", animator.getAnimatedValue())
							+ chartValue.scale.getSuffix());
				}
			});
		} else {
			if (numberScale == NumberScale.TEN_TEN_THOUSAND) {
				animator = ValueAnimator.ofInt(fromVal, (int)chartValue.amount);
				animator.addUpdateListener(new AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						setText(animator.getAnimatedValue()
								+ chartValue.scale.getSuffix());
					}
				});
			} else {
				// HUNDARD counts to the raw value itself, with no suffix.
				animator = ValueAnimator.ofInt(fromVal, value);
				animator.addUpdateListener(new AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						setText("" + animator.getAnimatedValue());
					}
				});
			}

		}

		animator.setDuration(1000);
		animator.start();
	}

	// set final value
	public void setValueText(int value) {
		this.value = value;
		chartValue = new ChartValue(this.value);
		setText("0");
	}
}
