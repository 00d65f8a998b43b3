/*
 * Binds a URL-style suggestion to a row with an icon, a title and a URL line. The title color is
 * white when MercuryUtils.isSettingFourEnabled() is true and black otherwise. The URL line shows
 * getUrl. The suggestion type chooses the icon. For KEY_WORD, the URL line is replaced with
 * UrlUtils.getDisplayUrl of the same URL.
 */
package com.bravavo.mercury.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.suggestion.model.Suggestion;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.UrlUtils;

public class UrlSuggestionView extends ListItemAdapter {

	private TextView titleView;
	private TextView urlView;
	private ImageView iconView;

	public UrlSuggestionView(Context context) {
		super(context);
		iconView = (ImageView) itemView.findViewById(R.id.iv_autocomplete);
		urlView = (TextView) itemView.findViewById(R.id.tv_url);
		titleView = (TextView) itemView.findViewById(R.id.tv_title);

	}

    @Override
    protected int getLayoutId() {
        return R.layout.url_autocomplete_line;
    }

	@Override
	public void bindView(final Suggestion suggestion, int position, ViewGroup parent) {

		if (MercuryUtils.isSettingFourEnabled()) {
			titleView.setTextColor(Color.WHITE);
		} else {
			titleView.setTextColor(Color.BLACK);
		}

		titleView.setText(suggestion.getTitle());
		urlView.setText(suggestion.getUrl());

		// Types not listed here leave the ImageView with whatever image it held before.
		switch (suggestion.getType()) {
			case HISTORY:
				iconView.setImageResource(R.drawable.ic_url_suggestion_history);
				break;

			case BOOKMARK:
				iconView.setImageResource(R.drawable.ic_url_suggestion_bookmark);
				break;

			case KEY_WORD:
				iconView.setImageResource(R.drawable.ic_url_suggestion_search);
				urlView.setText(UrlUtils.getDisplayUrl(suggestion.getUrl()));
				break;
			default:
				break;
		}
	}

}
