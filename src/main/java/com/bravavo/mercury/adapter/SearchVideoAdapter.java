/*
 * Renders one video search result as a thumbnail, a title and a view-count line. bindView handles
 * YoutubeSuggestion and YoukuSuggestion in the same way. Any other type leaves the row as it was.
 */
package com.bravavo.mercury.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.suggestion.model.Suggestion;
import com.bravavo.mercury.suggestion.model.YoukuSuggestion;
import com.bravavo.mercury.suggestion.model.YoutubeSuggestion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchVideoAdapter extends ListItemAdapter {
	private ImageView icon;
	private TextView title, summary;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Thumbnails for these rows are cached in memory only, not on disk.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).build();

	public SearchVideoAdapter(Context context) {
		super(context);
		icon = (ImageView) itemView.findViewById(R.id.iv_icon);
		title = (TextView) itemView.findViewById(R.id.tv_title);
		summary = (TextView) itemView.findViewById(R.id.tv_summary);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_item_search_video;
	}

	@Override
	public void bindView(Suggestion suggestion, int position, ViewGroup parent) {
		// The view-count text is filled from the view count or path, and the image is loaded from
		// the summary getter.
		if (suggestion != null && (suggestion instanceof YoutubeSuggestion)) {
			YoutubeSuggestion youtube = (YoutubeSuggestion) suggestion;
			title.setText(youtube.getTitle());
			// The view-count line is built from a string resource that takes a single format
			// argument.
			summary.setText(itemView.getContext().getString(R.string.text_searc_item_view_count, youtube.getViewCount()));
			imageLoader.displayImage(youtube.getSummary(), icon, displayOptions);
		} else if (suggestion != null && (suggestion instanceof YoukuSuggestion)) {
			// Youku results fill the same three views through the same loader and options as
			// YouTube ones.
			YoukuSuggestion youku = (YoukuSuggestion) suggestion;
			title.setText(youku.getTitle());
			summary.setText(itemView.getContext().getString(R.string.text_searc_item_view_count, youku.getVideoPath()));
			imageLoader.displayImage(youku.getSummary(), icon, displayOptions);
		}
	}

}
