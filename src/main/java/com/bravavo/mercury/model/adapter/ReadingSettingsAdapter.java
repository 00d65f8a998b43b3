/*
 * Lists the reading settings headers, sorting each into a view type by its id and handing binding
 * to a ReadingSettingsHolder stored in the row's tag. When told of a shared preference change it
 * redraws every row, so check boxes follow the stored settings.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.reading.SettingsActivity.ReadingHeader;

import java.util.ArrayList;

public class ReadingSettingsAdapter extends BaseListAdapter<ReadingHeader> implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private final int viewTypeDefault = 0;
	private final int viewTypePocket = 1;
	private final int viewTypeWifi = 2; 
	private final int viewTypeReading = 3;
	private final int viewTypeExtra = 4;
	
	public ReadingSettingsAdapter(Context context, ArrayList<ReadingHeader> items) {
		super(context);
		setItems(items);
	}

	@Override
	public int getItemViewType(int position) {
		ReadingHeader header = getItem(position);
		// Ids not listed fall to the default type, which the holder's bind leaves untouched.
		switch (header.id) {
		case R.id.header_pocket:
		case R.id.header_pocket_sync:
			return viewTypePocket;
		case R.id.header_sync_access_wifi_gmobile:
			return viewTypeWifi;
		case R.id.header_clearArchive:
		case R.id.header_reading:
			return viewTypeReading;
		}
		return viewTypeDefault;
	}

	@Override
	public int getViewTypeCount() {
		// Covers the values 0 to 3 returned by getItemViewType; the list recycles a row only into
		// a position of the same type, so views one type hides are not carried into another.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		final ReadingSettingsHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_readinglist_settings, null);
			holder = new ReadingSettingsHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ReadingSettingsHolder) convertView.getTag();
		}

		holder.bind(position, viewType);

		return convertView;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		notifyDataSetChanged();
	}

}
