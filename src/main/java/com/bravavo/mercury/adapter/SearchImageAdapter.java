/*
 * Shows image search results as a grid inside one list row. bindView picks a column count from the
 * row position and caps it by the parent width. It then builds a SearchImageGridAdapter, which
 * also uses this object's image loader and display options.
 */
package com.bravavo.mercury.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.suggestion.model.Intelli500pxSuggestion;
import com.bravavo.mercury.suggestion.model.Suggestion;
import com.bravavo.mercury.ui.widget.CustomGridView;
import com.bravavo.mercury.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchImageAdapter extends ListItemAdapter{

	private CustomGridView gridView;
	/**
	 * Read by SearchImageGridAdapter through its owner field; the options keep images in memory
	 * only, not on disk.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(false).build();
	public SearchImageAdapter(Context context) {
		super(context);
		gridView = (CustomGridView) itemView.findViewById(R.id.gl_image_container);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_item_rows_search_image;
	}

	@Override
	public void bindView(Suggestion suggestion, int position, ViewGroup parent) {
		int count = 0;
		// Position 1 gets 4 columns, position 2 gets 8, and any other position the integer
		// resource value.
		switch (position) {
		case 1:
			count = 4;
			break;
		case 2:
			count = 8;
			break;
		default:
			count = itemView.getContext().getResources().getInteger(R.integer.search_image_gridview_colums);
			break;
		}
		// never use more columns than 72dp cells fit into the row
		int width = parent.getWidth();
		int proposedColunms = ScreenUtils.dpToPx(itemView.getContext(), 72);
		if (0 != proposedColunms) {
			// Example: a 1080 px row with 216 px per 72dp cell gives 5, so 8 drops to 5 while 4
			// stays 4; a width of 0 before layout gives 0 and the count is kept.
			int actualColumns = width / proposedColunms;
			if (actualColumns > 0 && actualColumns < count) {
				count = actualColumns;
			}
		}
		if (suggestion != null && (suggestion instanceof Intelli500pxSuggestion)) {
			Intelli500pxSuggestion intelliSuggestion = (Intelli500pxSuggestion) suggestion;
			SearchImageGridAdapter adapter = new SearchImageGridAdapter(this, itemView.getContext(), intelliSuggestion, count);
			gridView.setNumColumns(count);
			gridView.setOnItemClickListener(adapter);
			gridView.setAdapter(adapter);
		}
	}
}
