/*
 * Renders a reading-list entry as a title, a summary and an optional thumbnail row. The
 * constructor connects the image view to the given cache and request queue. bindView fills the
 * text and starts a thumbnail load. That load's listener shows the thumbnail row only when an
 * image arrives.
 */
package com.bravavo.mercury.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.ReadingItem;
import com.bravavo.mercury.suggestion.model.ReadingListSuggestion;
import com.bravavo.mercury.suggestion.model.Suggestion;
import com.bravavo.mercury.ui.widget.imageview.LoadStateListener;
import com.bravavo.mercury.ui.widget.imageview.RLSummaryCacheableImageView;

public class ReadingListAdapter extends ListItemAdapter {
	public TextView title;
	public TextView summary;
	public RLSummaryCacheableImageView thumbnail;
	public View thumbnails;

	public ReadingListAdapter(Context context, ImageCache imageCache, RequestQueue requestQueue) {
		super(context);

		title = (TextView) itemView.findViewById(R.id.tv_title);
		summary = (TextView) itemView.findViewById(R.id.tv_summary);
		thumbnail = (RLSummaryCacheableImageView) itemView.findViewById(R.id.iv_summary_thumbnail_left);
		thumbnails = itemView.findViewById(R.id.ll_summary_thumbnails);

		if (thumbnail != null) {
			thumbnail.setImageCache(imageCache);
			thumbnail.setRequestQueue(requestQueue);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_item_reading_list_simple;
	}

	@Override
	public void bindView(Suggestion suggestion, int position, ViewGroup parent) {
		if (suggestion != null && (suggestion instanceof ReadingListSuggestion)) {
			ReadingListSuggestion rl_suggestion = (ReadingListSuggestion) suggestion;
			ReadingItem readingItem = rl_suggestion.getReadingListItem();

			summary.setText(readingItem.getSummary());
			// An empty or null title falls back to the trimmed source URL.
			if (!TextUtils.isEmpty(readingItem.getTitle())) {
				title.setText(readingItem.getTitle().trim());
			} else {
				title.setText(readingItem.getSourceUrl().trim());
			}
			
			String thumbnailUrl = readingItem.getThumbnailUrl();
			
			// Replaces the listener from the previous bind; a reported success shows the thumbnail
			// row, while a failed result or a Volley error hides it.
			thumbnail.setErrorListener(new LoadStateListener() {
				
				@Override
				public void onLoadResult(boolean isLoaded) {
					if(isLoaded) {
						setThumbnailsVisible(true);
					} else setThumbnailsVisible(false);
					
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					setThumbnailsVisible(false);
				}
			});
			
			// Hidden before loadImage is called, so if the loader reports a result during that
			// call its state is the one kept; with no URL the row simply stays hidden.
			setThumbnailsVisible(false);
			if (!TextUtils.isEmpty(thumbnailUrl)) {
				thumbnail.loadImage(thumbnailUrl, readingItem.getTitle(), 400, 400);
			}
		}
	}

	/**
	 * GONE rather than INVISIBLE, so a missing thumbnail takes no space in the row.
	 */
	public void setThumbnailsVisible(boolean visible) {
		if (visible) {
			thumbnails.setVisibility(View.VISIBLE);
		} else {
			thumbnails.setVisibility(View.GONE);
		}
	}

}
