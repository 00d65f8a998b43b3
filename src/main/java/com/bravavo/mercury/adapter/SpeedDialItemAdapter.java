/*
 * Adapts the items of one speed-dial suggestion to a single grid row and reports taps. Items
 * beyond the column count are dropped. The last kept cell then acts as a more entry, whose tap
 * posts the suggestion's URL instead of the item's. Each cell shows an icon built by
 * SpeedDialIcons at 40dp.
 */
package com.bravavo.mercury.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.events.Record;
import com.bravavo.mercury.model.adapter.BaseListAdapter;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.suggestion.model.SpeedDialSuggestion;
import com.bravavo.mercury.utils.ScreenUtils;
import com.bravavo.mercury.utils.icon.SpeedDialIcons;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

class SpeedDialItemAdapter extends BaseListAdapter<SpeedDialItem> implements AdapterView.OnItemClickListener {
	final SpeedDialGridAdapter owner;

	private boolean hasMore = false;
	private SpeedDialSuggestion suggestion;
	private ArrayList<SpeedDialItem> items3;
	private int iconSize;

	public SpeedDialItemAdapter(SpeedDialGridAdapter owner, Context context, SpeedDialSuggestion suggestion, int count) {
		super(context);
		this.owner = owner;
		this.suggestion = suggestion;
		items3 = suggestion.getItems();
		hasMore = items3.size() > count;
		if (hasMore) {
			// Copied into a new ArrayList because the field is typed ArrayList while subList
			// returns a List. Example: 10 items and count 4 keep items 0 to 3, and position 3
			// becomes the more cell.
			items3 = new ArrayList<SpeedDialItem>(items3.subList(0, count));
		}
		iconSize = ScreenUtils.dpToPx(context, 40);
		setItems(items3);

	}

	// when the list was cut, the last cell stands for the remaining results
	private boolean isMoreItem(int position) {
		return hasMore && position == getCount() - 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpeedDialViewHolder holder;
		// A view is inflated only when none is recycled; the holder stored as its tag saves
		// repeated view lookups.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_suggestion_speeddial_gv, null);
			holder = new SpeedDialViewHolder(owner, convertView);
			convertView.setTag(holder);
		} else {
			holder = (SpeedDialViewHolder) convertView.getTag();
		}

		final SpeedDialItem item = getItem(position);
		// Unlike the image grid, the more cell still shows its own item's icon; only its click
		// target differs.
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.icon.setImageDrawable(SpeedDialIcons.getIconDrawable(item, iconSize));

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The Record carries the suggestion, the tapped position and the URL chosen by isMoreItem.
		EventBus.getDefault().post(new Record(suggestion, position, isMoreItem(position) ? suggestion.getUrl() : getItem(position).getUrl()));
	}

}
