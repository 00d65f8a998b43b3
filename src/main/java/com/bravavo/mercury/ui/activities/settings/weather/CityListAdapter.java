/*
 * Lists the saved weather cities as selectable rows. Each item is a city code from
 * CardFacade.getCityList, and each row shows the display name mapped to that code. loadCities
 * rebuilds both the items and the code-to-name map and must run again to pick up changes. getView
 * reads each row's name from the map.
 */
package com.bravavo.mercury.ui.activities.settings.weather;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solnodex.CardFacade;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.SelectableListAdapter;
import com.bravavo.mercury.providers.WeatherCityDbHelper;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.ui.activities.settings.CitySearchFragment;
import com.bravavo.mercury.utils.db.ItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends SelectableListAdapter<String> {

	/**
	 * Keyed by city code; a code with no entry shows no text in its row, because get returns null.
	 */
	private HashMap<String, String> cityNames = new HashMap<String, String>();

	private boolean areaMode = false;

	public CityListAdapter(Context context) {
		super(context, null);
		loadCities();
	}

	public void loadCities() {
		List<String> cities = CardFacade.getCityList();
		ArrayList<CardItem<String>> items = new ArrayList<CardItem<String>>();

		if (areaMode) {
			boolean hasCity = false;
			StringBuilder areaBuilder = new StringBuilder();
			areaBuilder.append("area_id IN (");
			if (cities != null) {
				for (String cityCode : cities) {
					items.add(new CardItem<String>(cityCode));
					areaBuilder.append(cityCode + ",");
					hasCity = true;
				}
			}
			cityNames.clear();
			if (hasCity) {
				areaBuilder.deleteCharAt(areaBuilder.length() - 1);
				areaBuilder.append(")");

				Cursor c = context.getContentResolver().query(WeatherCityDbHelper.contentUri,
						new String[] { "_id", "area_id", "name_cn", "name_en", "district_cn", "district_en", "prov_cn",
								"prov_en" },
						areaBuilder.toString(), null, null);
				if (c != null && c.getCount() > 0) {
					while (c.moveToNext()) {
						String label = CitySearchFragment.buildCityLabel(areaMode, c);
						String areaId = c.getString(c.getColumnIndex("area_id"));
						cityNames.put(areaId, label);
					}
				}
				ItemDao.closeCursor(c);
			}
		} else {
			// The map is copied from CardFacade.getCityNames, so later changes to this map do not
			// touch the source.
			cityNames = new HashMap<String, String>(CardFacade.getCityNames());

			// A null city list leaves the item list empty.
			if (cities != null) {
				for (String cityCode : cities) {
					items.add(new CardItem<String>(cityCode));
				}
			}
		}
		setItems(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;
		// Row views are recycled: a new view gets a CityViewHolder stored in its tag, and a
		// recycled view reuses that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_weather_city, null);
			holder = new CityViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		CardItem<String> cardItem = getItemWrapper(position);
		holder.nameView.setText(cityNames.get(cardItem.item));
		return super.getView(position, convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is adjusted for header rows before it is used as an item index.
		position = headerAdjustedPosition(parent, position);
		if (isSelectionMode()) {
			toggleSelection(position);
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}
}
