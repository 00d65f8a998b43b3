/*
 * Adapts the photos of one image suggestion to a grid and reports taps. The photo list is cut to
 * the column count, so it fills a single row, and when cut the last cell becomes a more cell.
 * getView loads each photo through the owner's image loader. onItemClick posts a Record on the
 * default EventBus.
 */
package com.bravavo.mercury.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.events.Record;
import com.bravavo.mercury.model.adapter.BaseListAdapter;
import com.bravavo.mercury.suggestion.model.Intelli500pxSuggestion;
import com.bravavo.mercury.parser.Photo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.List;

class SearchImageGridAdapter extends BaseListAdapter<Photo> implements AdapterView.OnItemClickListener {

	final SearchImageAdapter owner;
	private boolean hasMore = false;
	private Intelli500pxSuggestion suggestion;
	private List<Photo> items2;

	public SearchImageGridAdapter(SearchImageAdapter owner, Context context,
			Intelli500pxSuggestion suggestion, int columns) {
		super(context);
		this.owner = owner;
		this.suggestion = suggestion;
		items2 = suggestion.getKeywords();
		// Example: 12 photos and 5 columns keep photos 0 to 4, and position 4 becomes the more
		// cell, so photo 4 itself is never shown; with 5 or fewer photos nothing is cut.
		hasMore = items2.size() > columns;
		if (hasMore) {
			items2 = items2.subList(0, columns);
		}
		setItems(items2);
	}

	// when the list was cut, the last cell stands for the remaining results
	private boolean isMoreItem(int position) {
		return hasMore && position == getCount() -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchImageViewHolder holder;
		// A view is inflated only when none is recycled; the holder stored as its tag saves
		// repeated view lookups.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_suggestion_image_gv, null);
			holder = new SearchImageViewHolder(owner, convertView);
			convertView.setTag(holder);
		} else {
			holder = (SearchImageViewHolder) convertView.getTag();
		}

		final Photo item = getItem(position);
		// The more cell shows a theme background icon and no spinner instead of loading its photo.
		if (isMoreItem(position)) {
			holder.progress.setVisibility(View.GONE);
			holder.icon.setImageResource(DrawableHelper.getThemeResourceId(context, R.attr.bgSearchImageMoreItem));
		
		} else {
			// The spinner stays visible until the load completes; only onLoadingComplete hides it.
			holder.progress.setVisibility(View.VISIBLE);
			owner.imageLoader.displayImage(item.getImageUrl(), holder.icon, owner.displayOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.progress.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The more cell posts the suggestion's own URL and any other cell its photo's URL,
		// together with the suggestion and the tapped position.
		EventBus.getDefault().post(new Record(suggestion, position, isMoreItem(position) ? suggestion.getUrl() : getItem(position).getUrl()));
	}

}
