/*
 * Renders a colored search tag row in the suggestion list. The constructor finds the title view in
 * itemView. bindView gives that view a background that is rounded on one side. The color comes
 * from the SearchTag: its dark color when MercuryUtils.isSettingFourEnabled() is true, and
 * getColor2 otherwise. bindView then sets the title text.
 */
package com.bravavo.mercury.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.suggestion.model.SearchTag;
import com.bravavo.mercury.suggestion.model.Suggestion;
import com.bravavo.mercury.utils.MercuryUtils;

public final class SearchTagView extends ListItemAdapter {

	private TextView titleView;
	
	public SearchTagView(Context context) {
		super(context);
		titleView = (TextView) itemView.findViewById(R.id.tv_title);
	}
	

	@Override
	protected int getLayoutId() {
		return R.layout.list_item_search_tag;
	}

	/**
	 * A new drawable is built on every bind. Both gradient stops use the same color, so the result
	 * is a solid fill.
	 */
	private Drawable createBackground(int color) {
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { color, color });

		gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);

		// round only the right-hand corners
		float RR = 8f, OT = 0f, OB = 0f;
		// The radii come in x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
		// Here that gives 0, 8, 8 and 0 pixels.
		float[] outerR = new float[] { OT, OT, RR, RR, RR, RR, OB, OB };
		gradientDrawable.setCornerRadii(outerR);

		return gradientDrawable;
	}

	@Override
	public void bindView(final Suggestion suggestion, int position, ViewGroup parent) {
		// Only a SearchTag carries colors. Any other suggestion leaves the view's background as it
		// already was.
		if (suggestion != null && suggestion instanceof SearchTag) {
			
			SearchTag currentSuggestion = (SearchTag) suggestion;

			if (MercuryUtils.isSettingFourEnabled()) {
				titleView.setBackgroundDrawable(createBackground(currentSuggestion.getDarkColor()));
			} else {
				titleView.setBackgroundDrawable(createBackground(currentSuggestion.getColor2()));
			}
		}
		titleView.setText(suggestion.getTitle());
	}

}
