package com.bravavo.mercury.ui.widget.chart;

/**
 * A counted value in its size band, with the amount shown in that band (4567 is 4.5 thousand).
 */
class ChartValue {
	final NumberScale scale;
	final float amount;

	ChartValue(int value) {
		scale = CustomTextView.scaleOf(value);
		// In the HUNDARD band the value is kept as it is, unscaled.
		amount = scale == NumberScale.HUNDARD ? value : CustomTextView.toDisplayFloat(value, scale);
	}
}
