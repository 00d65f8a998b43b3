/*
 * Fills the grid with popular city names and handles a tap by adding the matching city and closing
 * the screen.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solnodex.CardFacade;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.BaseListAdapter;

import java.util.ArrayList;

class HotCityAdapter extends BaseListAdapter<String> implements AdapterView.OnItemClickListener {

	final CitySearchFragment owner;

	public HotCityAdapter(CitySearchFragment owner, Context context, ArrayList<String> data) {
		super(context);
		this.owner = owner;
		setItems(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View temp = convertView;
		if(temp == null) {
			// Recycled cells are reused; the cast below assumes the layout's root view is a
			// TextView.
			temp = inflater.inflate(R.layout.list_item_weather_city_gv, null);
		}
		TextView tv = (TextView) temp;
		String cityName = getItem(position);
		tv.setText(cityName);
		return temp;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes both this adapter's names and the owner's cityIds, which
		// filterCityData keeps the same length; out-of-range taps do nothing.
		if(position >= 0 && position < owner.cityIds.size()) {
			String cityId = owner.cityIds.get(position);
			int type = CardFacade.addWeatherCity(cityId, getItem(position));
			// A return of 2 shows the city-limit toast, yet the result is still RESULT_OK and the
			// activity closes.
			owner.showCityLimitToast(type == 2);
			owner.getActivity().setResult(Activity.RESULT_OK);
			owner.getActivity().finish();
		}
	}

}
