/*
 * Binds the statistics header from a DataUsageGroup: a data-usage figure, a saved-time figure
 * split into up to two value-and-unit parts, and a total summary. When the hosting AdBlockActivity
 * reports itself enabled, all three figures animate. The end or cancel of any animation this
 * holder listens to calls setEnabled(false) on that activity, so later binds stop animating.
 */
package com.bravavo.mercury.model.holder;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AdBlockAdapter;
import com.bravavo.mercury.model.adblock.DataUsageGroup;
import com.bravavo.mercury.model.adblock.ListItem;
import com.bravavo.mercury.ui.activities.AdBlockActivity;
import com.bravavo.mercury.ui.widget.chart.UnitTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;

public class TimeSavedViewHolder extends BaseViewHolder implements AnimatorListener {
	
	private UnitTextView dataUsageView;
	private UnitTextView timeSavedPart1View;
	private UnitTextView timeSavedPart2View;
	private TextView titleView;
	
	/**
	 * Set on bind and used by the animation callbacks; stays null when the views belong to a
	 * context other than an AdBlockActivity.
	 */
	private AdBlockActivity activity = null;
	
	public TimeSavedViewHolder(View view) {
		super(view);
	}

	@Override
	protected void findViews(View view) {
		dataUsageView = (UnitTextView) view.findViewById(R.id.tv_data_usage);
		timeSavedPart1View = (UnitTextView) view.findViewById(R.id.tv_time_saved_part_1);
		timeSavedPart2View = (UnitTextView) view.findViewById(R.id.tv_time_saved_part_2);
		titleView = (TextView) view.findViewById(R.id.text1);
	}

	@Override
	public void bindData(AdBlockAdapter adapter, ListItem item) {
		if (item != null) {
			if (item instanceof DataUsageGroup) {
				dataUsageView.setValue(((DataUsageGroup) item).getCount(),
						3);
				dataUsageView.setUnitText(((DataUsageGroup) item).getLabel(),
						1);
				dataUsageView.setListener(this);
				boolean hasSecondPart = false;
				// The second part is checked first so that the first part's unit gets a trailing
				// space only when a second part follows, e.g. the first label plus " " ahead of
				// the second figure.
				if (((DataUsageGroup) item).getSecondCount() != null) {
					hasSecondPart = true;
					timeSavedPart2View.setValue(((DataUsageGroup) item).getSecondCount(),
							3);
					timeSavedPart2View.setUnitText(((DataUsageGroup) item).getSecondLabel(),
							1);
					timeSavedPart2View.setListener(this);
				}
				if (((DataUsageGroup) item).getFirstCount() != null) {
					String space = hasSecondPart ? " " : "";
					timeSavedPart1View.setValue(((DataUsageGroup) item).getFirstCount(),
							3);
					timeSavedPart1View.setUnitText(((DataUsageGroup) item).getFirstLabel() + space,
							1);
					timeSavedPart1View.setListener(this);
				}
				titleView.setText(((DataUsageGroup) item).getTotalSummary(titleView.getContext()));
				
				if (titleView.getContext() instanceof AdBlockActivity) {
					activity = (AdBlockActivity) titleView.getContext();
				}
				if (activity != null && activity.isEnabled()) {
					dataUsageView.animateValue();
					timeSavedPart1View.animateValue();
					timeSavedPart2View.animateValue();
				}
			}
		}
	}
	
	/**
	 * Clearing the activity's enabled flag makes later binds skip animateValue; a cancel is
	 * treated the same as an end.
	 */
	private void notifyActivity() {
		if (activity != null) {
			activity.setEnabled(false);
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		notifyActivity();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		notifyActivity();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
	
}
